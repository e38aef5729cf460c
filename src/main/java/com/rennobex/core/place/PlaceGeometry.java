/*
 * Wraps the location object of a place's JSON geometry.
 */
package com.rennobex.core.place;

import com.google.api.client.util.Key;

public class PlaceGeometry {

	@Key
	public PlaceLocation location;

}
