/*
 * Callback reporting, with one flag, whether an indicator's progress has finished.
 */
package lk.bhasha.hirunews.app_v2.listeners;

public interface IndicatorProgressListener {
    public void onProgressComplete(boolean isComplete);
}
