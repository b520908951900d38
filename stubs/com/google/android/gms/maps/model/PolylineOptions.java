package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's PolylineOptions: how a new polyline looks. */
public final class PolylineOptions {

    float width = 10;
    int color = 0xFF000000;

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
