/*
 * Stand-in for Google Play services' location result (see FusedLocationProviderClient): one
 * location from the device.
 */
package com.google.android.gms.location;

import android.location.Location;

public final class LocationResult {

    private final Location location;

    LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
