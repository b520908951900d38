package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's Polygon. MapsActivity only names it. */
public final class Polygon {
}
