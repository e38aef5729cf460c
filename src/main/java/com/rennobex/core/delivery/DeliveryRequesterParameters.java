/*
 * Message handed from the worker to the UI thread. DeliveryRequester only reads behaviour, which
 * holds one of the constants below; it handles CHECK_REFRESH, REFRESH_TREE, CLEAN_TREE and
 * SAVE_TREE.
 */
package com.rennobex.core.delivery;

import com.google.android.gms.maps.model.LatLng;

public class DeliveryRequesterParameters 
{
	public int count;
	public int behaviour;
	public LatLng zoneKey;
	
	public static final int CHECK_REFRESH = 0;
	public static final int REFRESH_TREE = 1;
	public static final int CLEAN_TREE = 2;
	public static final int SAVE_TREE = 3;
	public static final int ADD_FREE_ZONE = 4;
	public static final int ADD_POPULATED_ZONE = 5;
	public static final int DRAW_REFRESH_ZONE = 6;
	public static final int CLEAN_REFRESH_ZONE = 7;

}
