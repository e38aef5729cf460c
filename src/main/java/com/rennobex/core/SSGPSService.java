/*
 * Tracks the device position through the GPS and network providers and passes each fix on to
 * registered callbacks. start registers this object for updates on each provider that is both
 * requested and enabled. onLocationChanged notifies every plain callback, keeps fixes finer than
 * updateMinAccuracy in a history of up to 100 entries, and notifies the accurate callbacks when a
 * new distinct fix lands there. When a wanted provider is off, a background poller waits for it
 * and calls start again with the remembered flags. A separate endless checker sets signalLost when
 * no GPS fix arrives between two of its 5-second passes, and dialogs built from mContext ask the
 * user to enable missing providers.
 */
package com.rennobex.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rennobex.parkmenow.HomeActivity;
import com.rennobex.parkmenow.R;
import com.rennobex.parkmenow.modules.Parameters;
import com.rennobex.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Helper permettant de gerer la position
 */

public class SSGPSService implements LocationListener , GpsStatus.Listener,
										CompoundButton.OnCheckedChangeListener{
	/**
	 * Plain callbacks get newLocation on every fix. Accurate callbacks get it only for distinct
	 * fixes that pass the accuracy filter, and only they are told of provider changes, with
	 * GPS_EVENT_STARTED or GPS_EVENT_STOPPED as the status.
	 */
	public static interface Callback
	{
		void newLocation();
		void onStatusChanged(String provider, int status);
	}
	
	/**
	 * getInstance returns this field; the constructor does not assign it.
	 */
	protected static SSGPSService instance = null;
	protected LocationManager locationManager;
	protected WifiManager wifiManager;
	private Context mContext;
	protected boolean isGPSEnabled = false;
	protected boolean isNetworkEnabled = false;
	/**
	 * Shared with GPSLostChecker's thread, hence volatile. A GPS fix clears both flags, and each
	 * 5-second pass of the checker either sets signalLost, if lostTest is still true, or re-arms
	 * lostTest. After a fix at 0 s, the pass at 5 s re-arms lostTest; with no fix since, the pass
	 * at 10 s reports the signal lost.
	 */
	protected volatile boolean signalLost = true;
	protected volatile boolean lostTest = true;
	protected boolean started = false;

	/**
	 * Minimum distance in metres and minimum interval in milliseconds passed to
	 * requestLocationUpdates. Changing them through updateParameters only takes effect at the next
	 * start.
	 */
	protected float updateMinDistance = 0;
	protected long updateMinTime = 3000;
	
	/**
	 * Accuracy radius in metres that a fix must be strictly under to enter the history, so a fix
	 * reported at exactly 10 is rejected.
	 */
	protected float updateMinAccuracy = 10;
	protected GpsStatus gpsStatus = null;
	
	/**
	 * When true, a disabled Wi-Fi counts as upgradeable and is listed in the optimize dialog. It
	 * starts false and this class never changes it.
	 */
	protected boolean wifiAdvisor = false;

	/**
	 * Accepted fixes, oldest first; onLocationChanged drops index 0 once the list passes 100
	 * entries.
	 */
	protected ArrayList<Location> locations = new ArrayList<Location>(100);
	protected ArrayList<SSGPSService.Callback> accurateCallbacks = new ArrayList<SSGPSService.Callback>();
	protected ArrayList<SSGPSService.Callback> callbacks = new ArrayList<SSGPSService.Callback>();
	
	/**
	 * Flags mirroir
	 */
	private boolean wantGPS;
	/**
	 * Together with wantGPS, these hold the flags last passed to start, so GPSStarter and
	 * NetworkStarter can restart with the same request once a provider comes back.
	 */
	private boolean wantNetwork;
	
	/**
	 * Launches GPSLostChecker at once, so signal-loss tracking runs from construction, even before
	 * start. The context must be an Activity because the dialogs cast it.
	 */
	public SSGPSService(Context context)
	{
		mContext = context;
		
		locationManager = (LocationManager) mContext.getSystemService(Activity.LOCATION_SERVICE);
		wifiManager = (WifiManager) mContext.getSystemService(Activity.WIFI_SERVICE);
		
		new GPSLostChecker().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
	}
	
	public static SSGPSService getInstance()
	{
		return instance;
	}
	
	/**
	 * Dialogs and settings intents use the latest context given here, and it must also be an
	 * Activity.
	 */
	public void updateContext(Context context)
	{
		mContext = context;
	}
	
	public boolean isStarted()
	{
		return started;
	}
	
	public LocationManager getLocationManager()
	{
		return locationManager;
	}
	
	/**
	 * minAccuracy applies from the next fix, while minDistance and minTime only reach the system
	 * at the next start.
	 */
	public void updateParameters(float minAccuracy, float minDistance, long minTime)
	{
		updateMinAccuracy = minAccuracy;
		updateMinDistance = minDistance;
		updateMinTime = minTime;
	}
	
	public void registerAccurateCallback(SSGPSService.Callback callback)
	{
		accurateCallbacks.add(callback);
	}
	
	public void registerCallback(SSGPSService.Callback callback)
	{
		callbacks.add(callback);
	}
	
	/**
	 * Removes the callback from both lists, so one call undoes either kind of registration.
	 * ArrayList.remove drops a single occurrence, so a callback added twice to a list stays there
	 * once.
	 */
	public void unregisterCallback(SSGPSService.Callback callback)
	{
		accurateCallbacks.remove(callback);
		callbacks.remove(callback);
	}
	
	@SuppressLint("NewApi")
	public boolean checkCapabilities(boolean forceOptimize)
	{
		boolean retValue = false;
		if(!canGetLocation())
			showSettingsAlert();
		else if(canBeUpgrade() && (forceOptimize || Parameters.showGPSOptimize())) 
			showOptimizeSettingsAlert();
		else
			retValue = true;
		
		return retValue;
	}
	
	@SuppressLint("NewApi")
	public boolean start(boolean gps, boolean network)
	{
		if(started)
			stop();
		
		// Attached even when no provider ends up registered; stop detaches it.
		locationManager.addGpsStatusListener(this);
		
		wantGPS = gps;
		wantNetwork = network;
	
		// get GPS status
		try{
			isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if(!gps)
				isGPSEnabled = false;
					
			// get network status
			isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if(!network)
				isNetworkEnabled = false;
			
			if(isGPSEnabled)
			{
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateMinTime, updateMinDistance, this);
				Log.d("GPS Enabled", "GPS Enabled");
				started = true;
			} 
			if(isNetworkEnabled)
			{
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, updateMinTime, updateMinDistance, this);
				Log.d("Network Enabled", "Network Enabled");
				started = true;
			}
		}
		catch(Exception e){e.printStackTrace();}
		
		if(wantGPS && !isGPSEnabled) 
			new GPSStarter().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
		if(wantNetwork && !isNetworkEnabled) 
			new NetworkStarter().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
		
		// May open a dialog; its result does not affect the return value.
		checkCapabilities(false);

		return started;
	}
	
	/**
	 * Detaches the updates and the GPS status listener, and clears started so that the next start()
	 * reports only what it registers.
	 */
	public void stop()
	{
		if(locationManager != null)
		{
			locationManager.removeUpdates(this);
			locationManager.removeGpsStatusListener(this);
		}
		started = false;
	}
	
    @SuppressLint("NewApi")
	public boolean canGetLocation() {
		Log.v("canGetLocation", "isGPSEnabled: " + isGPSEnabled + " isNetworkEnabled: " + isNetworkEnabled);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
    
    public boolean canGetFineLocation()
    {
    	Log.v("canGetFineLocation", "isGPSEnabled: " + isGPSEnabled + " isNetworkEnabled: " + isNetworkEnabled);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ;
    }
    
    public boolean canBeUpgrade()
    {
    	Log.v("canBeUpgrade", "isGPSEnabled: " + isGPSEnabled + " isNetworkEnabled: " + isNetworkEnabled);
    	// True when either provider is off, or when wifiAdvisor is set and Wi-Fi is exactly
    	// WIFI_STATE_DISABLED. So GPS on with network off is upgradeable, and both on is not
    	// unless the Wi-Fi condition holds.
    	return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) 
    			|| (wifiAdvisor && wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED);
    }
    
	/**
	 * AlertDialog in case of gps off
	 */
	public void showSettingsAlert()
	{
		try{
			// Parametres des dialogues
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			// Casting mContext to Activity throws for any other kind of Context; the catch below
			// prints it and no dialog appears.
			alertDialog.setTitle(((Activity)mContext).getString(R.string.all_dialog_title));
			alertDialog.setMessage(((Activity)mContext).getString(R.string.all_dialog_message));
			
			// Bouton ok
			alertDialog.setPositiveButton(((Activity)mContext).getString(R.string.all_dialog_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							// Opens the system location source settings. Re-registration
							// afterwards comes only from a GPSStarter or NetworkStarter that is
							// already waiting.
							Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							mContext.startActivity(intent);
						}
					});
			
			// Bouton cancel
			alertDialog.setNegativeButton(((Activity)mContext).getString(R.string.all_dialog_ko), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			alertDialog.show();
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	@SuppressLint("NewApi")
	public void showOptimizeSettingsAlert()
	{
		// Passes true to Parameters.showGPSOptimize each time this dialog opens; only ticking the
		// checkbox, through onCheckedChanged, passes false.
		Parameters.showGPSOptimize(true);
		try{
			boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean net = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// ENABLING counts as on here, whereas canBeUpgrade treats only WIFI_STATE_DISABLED as
			// off.
			boolean wif = (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING);
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
			alertDialog.setTitle(((Activity)mContext).getString(R.string.upgrade_dialog_title));
			String message = ((Activity)mContext).getString(R.string.upgrade_dialog_message);
			if(!gps)
				message += "\n" + ((Activity)mContext).getString(R.string.upgrade_dialog_gps);
			if(!net)
				message += "\n" + ((Activity)mContext).getString(R.string.upgrade_dialog_network);
			if(wifiAdvisor && !wif)
				message += "\n" + ((Activity)mContext).getString(R.string.upgrade_dialog_wifi);
			
			// Inflated with HomeActivity's inflater rather than mContext's, so that activity
			// instance must exist.
			View view = HomeActivity.getInstance().getLayoutInflater().inflate(R.layout.optimize_dialog, null);
			CheckBox cb = (CheckBox)view.findViewById(R.id.check_box);
			TextView tv = (TextView)view.findViewById(R.id.message);
			tv.setText(message);

			cb.setOnCheckedChangeListener(this);
			alertDialog.setView(view);
			
			// Location settings win when either provider is off. The Wi-Fi settings button appears
			// only when both providers are on and wifiAdvisor finds Wi-Fi off; otherwise the
			// dialog has just the cancel button.
			if(!gps || !net)
				alertDialog.setPositiveButton(((Activity)mContext).getString(R.string.upgrade_dialog_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								mContext.startActivity(intent);
							}
						});
			else if(wifiAdvisor && !wif)
				alertDialog.setPositiveButton(((Activity)mContext).getString(R.string.upgrade_dialog_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
								mContext.startActivity(intent);
							}
						});

			// Bouton cancel
			alertDialog.setNegativeButton(((Activity)mContext).getString(R.string.upgrade_dialog_ko), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			alertDialog.create().show();
		}
		catch(Exception e){e.printStackTrace();}
	}
	
	public boolean isSignalLost()
	{
		return signalLost;
	}
	
	//*************************************************************
	// Location listener
	//*************************************************************
	
	@Override
	public void onLocationChanged(Location location) 
	{
		// Only GPS fixes clear the loss flags; network fixes leave signalLost unchanged.
		if(location.getProvider().equalsIgnoreCase(LocationManager.GPS_PROVIDER))
		{
			signalLost = false;
			lostTest = false;
		}
		
		// Every fix reaches plain callbacks before the accuracy filter and before it is stored. A
		// callback reading getLastLocation therefore sees the previous accepted fix or a backup
		// location.
		broadcast();
		
		// Strictly less is required: with the default threshold, 9.5 passes and 10 fails.
		if(location.getAccuracy() < updateMinAccuracy)
		{
			locations.add(location);
			if(locations.size() > 100)
				locations.remove(0);
			
			// Fires only from the second stored fix on, and only when the newest differs by equals
			// from the one before, so the very first accurate fix notifies nobody.
			if(locations.size() > 1 && !locations.get(locations.size() - 1).equals(locations.get(locations.size() - 2)))
				accurateBroadcast();
		}
	}
	
	/**
	 * Callbacks run in registration order. One that registers or unregisters during the loop makes
	 * the ArrayList iterator throw ConcurrentModificationException.
	 */
	private void accurateBroadcast()
	{
		Iterator<SSGPSService.Callback> i = accurateCallbacks.iterator();
		
		while(i.hasNext())
			i.next().newLocation();
	}
	
	private void broadcast()
	{
		Iterator<SSGPSService.Callback> i = callbacks.iterator();
		
		while(i.hasNext())
			i.next().newLocation();
	}

	public Location getLastLocation()
	{
		// Falls back to getBackupLocation while the history is empty, so it never returns null.
		return locations.size() < 1 ? getBackupLocation() : locations.get(locations.size() - 1);
	}
	
	/**
	 * Retourne la n-ieme localisation avant la derniere
	 */
	public Location getLastLocation(int n)
	{
		// n = 0 gives the newest fix. With 5 stored fixes, n = 2 reads index 2 and n = 5 falls
		// back to the backup location.
		return locations.size() < n + 1 ? getBackupLocation() : locations.get(locations.size() - 1 - n);
	}
	
	/**
	 * Retourne le nombre de mesure GPS
	 */
	public int getMeasuresSize()
	{
		return locations.size();
	}
	
	/**
	 * Retourne la derniere localisation connue (GPS ou reseau) si possible
	 */
	public Location getBackupLocation()
	{
		// Picks whichever of the two providers' last known fixes has the later getTime,
		// substituting a new Location with time 0 for a missing one, so it never returns null.
		// Ties, including both fixes missing, go to the network side. Example: GPS time 1000 and
		// network time 2000 returns the network fix.
		Location loc1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location loc2 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		if(loc1 == null && loc2 == null)
			Log.d("SERVICE", "No backup location");
		
		if(loc1 == null)
			loc1 = new Location("");
		if(loc2 == null)
			loc2 = new Location("");
		
		if(loc1.getTime() > loc2.getTime())
			Log.d("SERVICE", "Select GPS backup " + loc1);
		else
		{
			Log.d("SERVICE", "Select NETWORK backup " + loc2);
			loc1 = loc2;
		}
		
		return loc1;
	}

	@SuppressLint("NewApi")
	@Override
	public void onProviderDisabled(String provider)
	{
		Log.v("onProviderDisabled", "Provider: " + provider);
		// A disabled provider has its flag cleared and gets a poller that calls start once it
		// comes back, even if start never asked for that provider. start still honours wantGPS and
		// wantNetwork.
		if(provider.equalsIgnoreCase(LocationManager.GPS_PROVIDER))
		{
			isGPSEnabled = false;

			new GPSStarter().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
		}
		if(provider.equalsIgnoreCase(LocationManager.NETWORK_PROVIDER))
		{
			isNetworkEnabled = false;
			
			new NetworkStarter().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
		}
			
		checkCapabilities(false);
		
		Log.e("onProviderDisabled", "isGPSEnabled: " + isGPSEnabled + " isNetworkEnabled: " + isNetworkEnabled);
		
		// Only accurate callbacks hear of the change, with GPS_EVENT_STOPPED whichever provider
		// went off.
		Iterator<SSGPSService.Callback> i = accurateCallbacks.iterator();
		
		while(i.hasNext())
			i.next().onStatusChanged(provider, GpsStatus.GPS_EVENT_STOPPED);
	}

	@Override
	public void onProviderEnabled(String provider)
	{
		Log.v("onProviderEnabled", "Provider: " + provider);
		
		// Does not register for updates itself; re-registration comes from a starter task that is
		// already polling.
		checkCapabilities(false);
		
		Iterator<SSGPSService.Callback> i = accurateCallbacks.iterator();
		
		while(i.hasNext())
			i.next().onStatusChanged(provider, GpsStatus.GPS_EVENT_STARTED);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
	}

	@Override
	public void onGpsStatusChanged(int event)
	{
	}

	/**
	 * This thread control if lost signal GPS at least one time per 5 sec
	 */
	private class GPSLostChecker extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Never returns, so it holds one executor thread for the life of the process and
		 * onPostExecute never runs. An interrupt is printed and the loop goes on.
		 */
		@Override
		protected Void doInBackground(Void ... none) 
		{
			Thread.currentThread().setName("GPSLostControler");
			while(true)
			{
				if(lostTest)
					signalLost = true;
				else
					lostTest = true;
				
				try{ Thread.sleep(5000); }
				catch(InterruptedException e){ e.printStackTrace(); }
			}
		}

	    protected void onProgressUpdate(Void ... none) 
	    {
	    } 
	    
	    @Override     
		public void onPostExecute(Void none) 
	    {
	        
		}
	}
	
	/**
	 * Polls the GPS provider every 3 seconds off the main thread. Once the provider is enabled,
	 * onPostExecute restarts the service on the main thread with the remembered flags. Several
	 * starters may run at once, for example from start and from onProviderDisabled; start always
	 * stops first, so their registrations do not pile up.
	 */
	private class GPSStarter extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void ... none) 
		{
			Thread.currentThread().setName("GPSStarter");
			
			while(true)
			{
				Log.v("GPS", "Wait for GPS provider");
				if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
					return null;
				try{ Thread.sleep(3000); }
				catch(InterruptedException e){ e.printStackTrace(); }
			}
		}

	    protected void onProgressUpdate(Void ... none) 
	    {
	    } 
	    
	    @Override     
		public void onPostExecute(Void none) 
	    {
	    	start(wantGPS, wantNetwork);
		}
	}
	
	/**
	 * Same polling and restart as GPSStarter, but waiting on the network provider.
	 */
	private class NetworkStarter extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... none)
		{
			Thread.currentThread().setName("NetworkStarter");
			
			while(true)
			{
				Log.v("GPS", "Wait for Network provider");
				if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
					return null;
				try{ Thread.sleep(3000); }
				catch(InterruptedException e){ e.printStackTrace(); }
			}
		}
		
		protected void onProgressUpdate(Void... none)
		{
		} 
		
		@Override     
		public void onPostExecute(Void none) 
		{
			start(wantGPS, wantNetwork);
		}
	}

	/**
	 * Ticking the box passes false to Parameters.showGPSOptimize, so later checkCapabilities calls
	 * skip the optimize dialog unless forceOptimize is set.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked)
	{
		Log.e("GPS", "Hide optimize dialog: " + isChecked);
		Parameters.showGPSOptimize(!isChecked);
	}
}
