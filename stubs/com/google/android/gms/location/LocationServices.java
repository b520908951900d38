package com.google.android.gms.location;

import android.app.Activity;

/** Stand-in for Google Play services' LocationServices, the door to the fused location provider. */
public final class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
