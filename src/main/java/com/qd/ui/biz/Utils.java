/*
 * Tells whether the device's GPS location provider is switched on, asking the system location
 * service on each call.
 */
package com.qd.ui.biz;

import android.content.Context;
import android.location.LocationManager;

public final class Utils {
    private Utils() {
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
