/*
 * Holds one page of a Places search response: its status, results and next_page_token.
 */
package com.rennobex.core.place;

import com.google.api.client.util.Key;

import java.util.List;

public class PlacesList {

	@Key
	public String status;

	@Key
	public List<String> html_attributions;

	@Key
	public String next_page_token;

	@Key
	public List<Place> results;

	@Key 
	public List<String> debug_info;

}
