// Stand-in for the Google Maps Android API (a renderer backed by Play services, not served by any
// registry). Nothing is drawn: the map keeps its markers, polylines and camera, computes its
// visible region from the camera for a fixed view size, calls the camera listener on each move
// and, with my-location enabled, feeds its LocationSource fixes to the my-location listener.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface OnMapClickListener { void onMapClick(LatLng point); }
    public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnCameraChangeListener { void onCameraChange(CameraPosition position); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }
    public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    /** Size in pixels of the view the visible region is computed for. */
    public static final int VIEW_WIDTH = 480;
    public static final int VIEW_HEIGHT = 800;

    public final List<Marker> markers = new ArrayList<Marker>();
    public final List<Polyline> polylines = new ArrayList<Polyline>();
    /** Contents of the info window on screen, or null. */
    public View infoWindow = null;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f);
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraListener;
    private OnMyLocationChangeListener myLocationListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void removeMarker(Marker marker) { markers.remove(marker); }
    public void removePolyline(Polyline polyline) { polylines.remove(polyline); }

    /**
     * With no adapter set, nothing is shown, where the public map shows a default window with
     * title and snippet.
     */
    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter == null) return;
        infoWindow = infoWindowAdapter.getInfoWindow(marker);
        if (infoWindow == null) infoWindow = infoWindowAdapter.getInfoContents(marker);
    }

    public void hideInfoWindow(Marker marker) { infoWindow = null; }

    public CameraPosition getCameraPosition() { return camera; }

    /**
     * The region is worked out for a fixed 480 by 800 pixel view, whatever size the hosting view
     * has.
     */
    public Projection getProjection() { return new Projection(camera, VIEW_WIDTH, VIEW_HEIGHT); }

    public void moveCamera(CameraUpdate update) {
        camera = update.position;
        if (cameraListener != null) cameraListener.onCameraChange(camera);
    }

    /**
     * Jumps straight to the new position, with none of the public map's animation.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraListener = listener; }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { myLocationListener = listener; }
    /**
     * This and the next six setters ignore their argument, so these listeners never fire.
     */
    public void setOnMapClickListener(OnMapClickListener listener) { }
    public void setOnMapLongClickListener(OnMapLongClickListener listener) { }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { }
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { }
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) { }
    public void setTrafficEnabled(boolean enabled) { }

    /**
     * Only stores the flag; the source is activated only by setLocationSource, so set this first.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public void setLocationSource(LocationSource source) {
        if (locationSource != null) locationSource.deactivate();
        locationSource = source;
        if (source != null && myLocationEnabled) {
            source.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
                }
            });
        }
    }
}
