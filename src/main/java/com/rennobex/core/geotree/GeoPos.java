/*
 * Holds a latitude and longitude in degrees, copied from raw values, an Android Location or a Maps
 * LatLng, and read by the GeoMath distance formulas.
 */
package com.rennobex.core.geotree;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class GeoPos 
{
	// Object containing latitude and longitude
	protected double latitude, longitude;
	
	public GeoPos(double latitude, double longitude)
	{
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public GeoPos(Location l)
	{
		this.latitude = l.getLatitude();
		this.longitude = l.getLongitude();
	}
	
	public GeoPos(LatLng l)
	{
		this.latitude = l.latitude;
		this.longitude = l.longitude;
	}
	
	/**
	 * Leaves both coordinates at 0.0.
	 */
	public GeoPos()
	{	
	}
	
	public double getLatitude()
	{
		return latitude;
	}
	
	public double getLongitude()
	{
		return longitude;
	}

}
