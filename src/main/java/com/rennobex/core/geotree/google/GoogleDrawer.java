/*
 * Draws geo tree elements as Google Maps markers. A marker is created from its stored options the
 * first time its element is shown, and later calls only toggle it. Each created marker is kept, so
 * a Marker from a map event can be mapped back to its element. The visible bounds come from the
 * map projection, and a zone database exists only when an SSSQLite handle is given.
 */
package com.rennobex.core.geotree.google;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.rennobex.core.SSSQLite;
import com.rennobex.core.geotree.GeoTreeDatabase;
import com.rennobex.core.geotree.GeoTreeDrawer;
import com.rennobex.core.geotree.GeoTreeElement;
import com.rennobex.core.geotree.GeoTreeZone;
import com.rennobex.util.Log;

import java.util.ArrayList;

public class GoogleDrawer extends GeoTreeDrawer{

	private GoogleMap  gMap = null;
	protected GoogleSQLiteDatabase db = null;

	/**
	 * Elements that have a live Marker; searched by retrieveElement and emptied by setGoogleMap.
	 */
	private ArrayList<GoogleMarker> markers = new ArrayList<>();

	public GoogleDrawer(String name, GoogleMap map,SSSQLite db,int precision, int maxElements) {
		super(name,precision);
		gMap = map;
		// Without an SSSQLite handle db stays null and getDatabase returns null.
		if(db!=null)
			this.db = new GoogleSQLiteDatabase(name, this,db, maxElements);
	}
	
	public GoogleDrawer(String name, GoogleMap map,SSSQLite db,int precision) {
		// The default limit equals GoogleSQLiteDatabase.DEFAULT_MAX_ELEMENTS.
		this(name,map,db,precision,1000000);
	}
	
	@Override
	public boolean elementVisibility(final GeoTreeElement element, final boolean visibility) {
		// Elements of any other type are left untouched and report false.
		if(GoogleMarker.class.isInstance(element)) {
			GoogleMarker gm = ((GoogleMarker)element);
			if(gm.marker == null) {
					gm.marker = gMap.addMarker(gm.options);
					markers .add(gm);
			}
			gm.marker.setVisible(visibility);
			if(gm.marker != null) {
				return true;
			}
			Log.e("["+getName()+"]GEODRAWER","Unable to draw this marker");
		}
		return false;
	}

	/**
	 * Linear scan comparing with equals; null when the marker was not created here or was dropped
	 * by setGoogleMap.
	 */
	public GoogleMarker retrieveElement(Marker marker) {
		for(GoogleMarker m : markers) {
			if(m.marker!=null && m.marker.equals(marker))
				return m;
		}
		return null;
	}

	@Override
	public LatLngBounds getBounds() {
		return gMap.getProjection().getVisibleRegion().latLngBounds;
	}

	@Override
	public GeoTreeDatabase getDatabase() {
		return db;
	}

	/**
	 * Old Marker objects belong to the previous map. Dropping them, and invalidating the visible
	 * zones so that the next refresh draws them again, makes elementVisibility recreate them on the
	 * new one.
	 */
	public void setGoogleMap(GoogleMap gMap) {
		for(GoogleMarker m : markers) {
			m.marker = null;
		} 
		markers.clear();
		for(GeoTreeZone zone : allVisible)
			zone.invalidate();
		this.gMap = gMap;
	}
}
