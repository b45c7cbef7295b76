/*
 * Callback pair for an API call: a typed result, or a failure code and message.
 */
package lk.bhasha.hirunews.app_v2.listeners;

public interface ApiResponseListener<T> {
    public void onResponseSuccess(T response);

    public void onResponseFail(int responseCode, String responseMessage);
}
