/*
 * Carries the marker and listener from PlaceDetailsRequester's constructor to its background task
 * and back.
 */
package com.rennobex.core.place;

import com.rennobex.core.SSMasterControler;
import com.rennobex.core.geotree.google.GoogleMarker;

public class PlaceDetailsRequesterParameters {
	public GoogleMarker marker;
	public SSMasterControler listener;

	public PlaceDetailsRequesterParameters() {

	}
}
