/*
 * Keeps the last known position in static fields, which start at 0,0. initLocation checks the
 * enabled providers in the order getProviders returns them and takes the first one with a cached
 * fix; it asks for no new fix, so the value is only as fresh as that cache. Calling it again
 * refreshes the fields.
 */
package com.galnovik.dpmm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.galnovik.dpmm.base.Sdk;

/**
 * The last known position, sent along with the Java backend's requests.
 */
public class LocationUtils {
    /**
     * Static, so every caller in the process sees the same value.
     */
    private static double sLongitude;
    private static double sLatitude;

    @SuppressLint("MissingPermission")
    public static void initLocation() {
        // The application context is used, so no activity is held.
        LocationManager manager = (LocationManager) Sdk.app().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                // May be null when the provider has never had a fix; the loop then tries the next
                // provider.
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    sLongitude = location.getLongitude();
                    sLatitude = location.getLatitude();
                    // Stops at the first hit, so a later provider with a newer fix is not looked
                    // at.
                    return;
                }
            }
        } catch (SecurityException e) {
            // no location permission: the position stays 0,0
        }
    }

    public static double getLongitude() {
        return sLongitude;
    }

    public static double getLatitude() {
        return sLatitude;
    }
}
