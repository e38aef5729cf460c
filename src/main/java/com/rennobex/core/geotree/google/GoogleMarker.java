/*
 * One map marker element: its creation options, the live Marker once drawn, an optional reference
 * kept in the stored details, and a type that selects the icon when loaded.
 */
package com.rennobex.core.geotree.google;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rennobex.core.geotree.GeoTreeElement;

public class GoogleMarker extends GeoTreeElement {

	public static final int TYPE_PARKING = 0;
	public static final int TYPE_DELIVERY = 1;
	public static final int TYPE_DELIVERY_NIGHT = 2;
	public static final int TYPE_PLACE_UNKNOWN = 100;

	public Marker marker = null;
	public MarkerOptions options = null;
	public String reference = null;
	public int type = TYPE_PARKING;

}
