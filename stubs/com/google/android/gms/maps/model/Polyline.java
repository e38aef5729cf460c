// Stand-in for the Google Maps Android API: a polyline drawn on a GoogleMap.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Polyline {
    private final GoogleMap map;

    public Polyline(GoogleMap map, PolylineOptions options) {
        // Options are dropped; the real polyline keeps its points.
        this.map = map;
    }

    public void remove() { map.removePolyline(this); }
}
