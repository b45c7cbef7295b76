/*
 * Callback that receives a fetched location as a map coordinate.
 */
package lk.bhasha.hirunews.app_v2.listeners;

import com.google.android.gms.maps.model.LatLng;

public interface LocationFetchListener {
    public void onFetchLocation(LatLng latLng);
}
