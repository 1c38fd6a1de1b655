/*
 * Wraps the system LocationManager to read the last known position and to tell whether the
 * location providers are on.
 */
package com.client.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {
    private LocationManager manager;

    /**
     * Makes a new helper on every call.
     */
    public static LocationHelper getInstance(Context context) {
        LocationHelper helper = new LocationHelper();
        helper.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return helper;
    }

    public Location getLastLocation() {
        try {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS is preferred and the network fix is used when GPS has none. The result is null
            // if neither has a fix or the permission is missing.
            return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public boolean isGpsEnabled() {
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public boolean isLocationEnabled() {
        return isGpsEnabled() || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
