/*
 * Holds a place's open_now flag from its opening hours.
 */
package com.rennobex.core.place;

import com.google.api.client.util.Key;

public class PlaceOpening {
	
	@Key
	public boolean open_now;

}
