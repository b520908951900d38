package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Maps SDK's Projection: Web Mercator, a world 256 dp wide at zoom 0 that doubles
 * with each zoom level, with the camera target at the centre of the map view. Tilt and bearing are
 * left out: the map is seen flat with north up.
 */
public final class Projection {

    private final CameraPosition camera;
    private final View view;

    Projection(CameraPosition camera, View view) {
        this.camera = camera;
        this.view = view;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = 256 * Math.pow(2, camera.zoom) * view.getResources().getDisplayMetrics().density;
        return new Point((int) Math.round((x(location) - x(camera.target)) * scale + view.getWidth() / 2.0),
                (int) Math.round((y(location) - y(camera.target)) * scale + view.getHeight() / 2.0));
    }

    private static double x(LatLng location) {
        return location.longitude / 360 + 0.5;
    }

    private static double y(LatLng location) {
        double sin = Math.sin(Math.toRadians(location.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
