/*
 * Callback that receives fetched weather data, typed as T.
 */
package lk.bhasha.hirunews.app_v2.listeners;

public interface WeatherDataFetchListener<T> {
    public void onDataFetchSuccess(T response);
}
