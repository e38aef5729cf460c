/*
 * Latitude and longitude of a place, in degrees.
 */
package com.rennobex.core.place;

import com.google.api.client.util.Key;

public class PlaceLocation {

	@Key
	public double lat;

	@Key
	public double lng;

}
