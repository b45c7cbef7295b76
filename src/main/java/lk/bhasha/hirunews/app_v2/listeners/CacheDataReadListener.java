/*
 * Callback that receives data read back from the cache, typed as T.
 */
package lk.bhasha.hirunews.app_v2.listeners;

public interface CacheDataReadListener<T> {
    public void onCacheRead(T response);
}
