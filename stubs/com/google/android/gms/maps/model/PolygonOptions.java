package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's PolygonOptions. MapsActivity only names it. */
public final class PolygonOptions {
}
