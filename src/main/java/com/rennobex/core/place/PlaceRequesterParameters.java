/*
 * Carries one step from PlaceRequester's worker to the UI thread. behaviour selects the step from
 * the codes below, and the other fields hold its cell, search circle, type and results.
 */
package com.rennobex.core.place;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class PlaceRequesterParameters {

	public static final int CHECK_REFRESH = 0;
	public static final int REFRESH_TREE = 1;
	public static final int CLEAN_TREE = 2;
	public static final int SAVE_TREE = 3;
	public static final int ADD_FREE_ZONE = 4;
	public static final int ADD_POPULATED_ZONE = 5;
	public static final int DRAW_REFRESH_ZONE = 6;
	public static final int CLEAN_REFRESH_ZONE = 7;
	public int iconID;
	public LatLngBounds bounds;
	public int behaviour;
	/**
	 * Last search page for the cell; its next_page_token drives the next request.
	 */
	public PlacesList places;
	/**
	 * Southwest corner of a grid cell, which is the cell key divided by precision.
	 */
	public LatLng zoneKey;
	public double radius;
	public int count;
	public String types;
	public LatLng center;

	public PlaceRequesterParameters() {

	}
}
