// Stand-in for the Google Maps Android API: turns the camera into the region the view shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /** Web Mercator with 256-pixel tiles: the view is width x height pixels around the target. */
    public VisibleRegion getVisibleRegion() {
        // Uses a fixed 480 x 800 view, not the map view's real size.
        double worldSize = 256 * Math.pow(2, camera.zoom);
        double x = (camera.target.longitude + 180) / 360 * worldSize;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
        LatLng southwest = new LatLng(latitude(y + height / 2.0, worldSize), longitude(x - width / 2.0, worldSize));
        LatLng northeast = new LatLng(latitude(y - height / 2.0, worldSize), longitude(x + width / 2.0, worldSize));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    private static double longitude(double x, double worldSize) {
        return x / worldSize * 360 - 180;
    }

    private static double latitude(double y, double worldSize) {
        double n = Math.PI - 2 * Math.PI * y / worldSize;
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
