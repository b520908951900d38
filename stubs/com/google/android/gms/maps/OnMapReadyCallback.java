package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's OnMapReadyCallback, which Google Play services provides on a phone. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
