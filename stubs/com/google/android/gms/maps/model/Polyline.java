package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Maps SDK's Polyline: a line on one map, made by GoogleMap.addPolyline. */
public final class Polyline {

    private final List<Polyline> map;
    /**
     * Width and colour are fixed at creation, whereas the Maps SDK's Polyline can change them.
     */
    private final float width;
    private final int color;
    private List<LatLng> points = new ArrayList<>();

    public Polyline(List<Polyline> map, PolylineOptions options) {
        this.map = map;
        width = options.width;
        color = options.color;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        map.remove(this);
    }
}
