/*
 * Describes one photo of a place: its reference, pixel size and attributions.
 */
package com.rennobex.core.place;

import com.google.api.client.util.Key;

import java.util.List;

public class PlacePhotos {
	
	@Key
	public List<String> html_attributions;
	
	@Key
	public String photo_reference;
	
	@Key
	public int height;
	
	@Key
	public int width;

}
