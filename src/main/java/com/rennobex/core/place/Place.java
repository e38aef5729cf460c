/*
 * Holds one place from a Places search result. PlaceRequester fills the public fields from JSON
 * keys of the same name and uses geometry, name and reference.
 */
package com.rennobex.core.place;

import com.google.api.client.util.Key;

import java.util.List;

public class Place {

	@Key
	public PlaceGeometry geometry;

	@Key
	public String icon;

	@Key
	public String id;

	@Key
	public String name;

	@Key
	public String place_id;

	@Key
	public String reference;

	@Key
	public String scope;

	@Key
	public List<String> types;

	@Key
	public String vicinity;
	
	@Key
	public List<PlacePhotos> photos;

	@Key
	public Double rating;
	
	@Key
	public PlaceOpening opening_hours;

}
