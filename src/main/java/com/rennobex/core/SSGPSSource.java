/*
 * Adapts SSGPSService to the Maps LocationSource. activate registers for every fix and immediately
 * pushes the backup location, each newLocation forwards getLastLocation, and deactivate
 * unregisters and drops the listener.
 */
package com.rennobex.core;

import com.google.android.gms.maps.LocationSource;

public class SSGPSSource implements LocationSource, SSGPSService.Callback
{
	OnLocationChangedListener listener = null;
	SSGPSService gps = null;
	
	public SSGPSSource(SSGPSService gps)
	{
		this.gps = gps;
	}

	@Override
	public void activate(OnLocationChangedListener listener)
	{
		this.listener = listener;
		gps.registerCallback(this);
		listener.onLocationChanged(gps.getBackupLocation());
	}

	@Override
	public void deactivate()
	{
		gps.unregisterCallback(this);
		this.listener = null;
	}

	@Override
	public void newLocation()
	{
		listener.onLocationChanged(gps.getLastLocation());
	}

	@Override
	public void onStatusChanged(String provider, int status)
	{
	}

}
