package com.rennobex.parkmenow;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.rennobex.core.PMNServerManager;
import com.rennobex.core.SSGPSService;
import com.rennobex.core.SSMapDataLoader;
import com.rennobex.core.SSMasterControler;
import com.rennobex.core.SSMessageManager;
import com.rennobex.core.SSSQLite;
import com.rennobex.core.SSStepMachine;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.core.geotree.GeoMath;
import com.rennobex.parkmenow.modules.Parameters;
import com.rennobex.parkmenow.modules.Scoring;
import com.rennobex.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * Service activity permanently running even if the UI is not currently displayed.
 * This activity hosts singleton's instances of most important classes:
 * - {@link SSMasterControler} : allows to manage service and replace Activity active in Home
 * - {@link SSGPSService}
 * - {@link ServiceActivity}
 * - {@link SSMapDataLoader}
 * 
 */
public class ServiceActivity extends Service implements SSGPSService.Callback, SSStepMachine.Callback, SSMasterControler
{
	// Simplify access between classes everywhere
	/// Warning: the gps is started when launched the first {@link Activity}, but is shared between all Activity.
	/// The first one used enable it. The last disable it when quit all {@link Activity}. 
	/// TODO: improve GPS service to allow ACCURATE/APROXIMATE service: WARNING: DANGER for FOOL battery optimisation.
	public static SSGPSService gps = null;
	/**
	 * Shared by all activities; created in onCreate and left assigned after onDestroy.
	 */
	public static SSMapDataLoader mapBase = null;
	
	/**
	 * Lock object for onCreate; boxed zero is a cached Integer, so any code locking the same
	 * cached value shares this monitor.
	 */
	public static Integer startMutex = 0;
	public static SSSQLite database = null;
	
	// ===============
	// Specific service and connectivity
	// ===============
	/// Instance access for requests (hosted in activity for notification)
	private static ServiceActivity instance = null;
	/**
	 * Null until onCreate has run; set before the synchronized block, so callers can see it before
	 * initialization ends.
	 */
	public static ServiceActivity getInstance() {
		return instance;
	}
	/// Internet activity (ghost + customer)
	/// Service used to broadcast new parking places to other users. 
	private PMNServerManager placesBroadcaster = null;
	public PMNServerManager getPlacesBroadcaster() { return placesBroadcaster; }
	// ===============
	
	// ===============
	// State machine
	// ===============
	private SSStepMachine stepMachine = null;
	/**
	 * Speed threshold in m/s separating slow from fast movement; 3.3333333 m/s is 12 km/h.
	 */
	private float leaveSpeed = 3.3333333f;
	/**
	 * Fixes with accuracy above 20 m do not drive the state machine; see newLocation.
	 */
	private float maxAccuracyAccepted = 20.0f;
	/// Extra infos for car position data
	private Location carPosition = new Location("");
	/**
	 * Returns a fresh LatLng each call; before any park it holds the zero coordinates of an empty
	 * Location.
	 */
	public LatLng getCarPosition() { return new LatLng(carPosition.getLatitude(), carPosition.getLongitude()); }
	/**
	 * Number of latest GPS measures that must all agree in the *GPS speed checks.
	 */
	private int measuresGPS = 3;
	private boolean positioned = false;
	public boolean isPositioned() { return positioned; }
	private boolean forced = false;
	/**
	 * True only while parked through the FORCE_PARK step; unPositioning clears both flags.
	 */
	public boolean isPositionForced() { return positioned && forced; }
	
	/// Allow release version which should not have extra notification
	/// TODO: Warning: not updated, check git diff release!=dev before final release!
	private boolean release = true;
	public boolean isRelease() { return release; }
	// ===============
	
	// ===============
	// Service information
	// ===============
	/// Allow to move the service to background
	/// TODO: swith to false in production
	private boolean useForeground = true;
	// ===============

	@Override
	public IBinder onBind(Intent intent) {
		// Used only in case of bound services. 
		return null;
	}

	// ===============
	// Service creation process. Called automatically once on creation
	// ===============
	@Override
	public void onCreate()
	{
		// Published before the lock, so getInstance may return a half-built service.
		instance = this;

		// Unique initialization. Allow to manage if multiple Activities.
		synchronized (startMutex)
		{
			Log.e("SERVICE", "onCreate");
			super.onCreate();
			
			// Static configs
			SSMessageManager.setContext(HomeActivity.class, ServiceActivity.this, R.drawable.ic_app_full);
			SSMessageManager.setToastParameters(Toast.LENGTH_LONG, Gravity.BOTTOM, 0, 0);
			
			// GPS needs to be initialized as soon as this activity as available and a global initialization is needed emulator
			// Note that a startGPS without initGPS is possible
			gps = new SSGPSService(HomeActivity.masterContext);
			// Arguments are passed to SSGPSService as given; the trailing comment reads them as
			// tuned for fast, accurate measures.
			gps.updateParameters(100.0f, 0.0f, 0L);	// Accurate measures = Fast response
			gps.registerAccurateCallback(this);		// GPS Callback
			gps.start(true, true);
			// Servers
			placesBroadcaster = new PMNServerManager();

			// State machine. Init only once
			if (stepMachine == null)
			{
				stepMachine = new SSStepMachine();
				stepMachine.registerCallback(this);
				// checkStep always moves START on to DRIVE.
				stepMachine.startRule(SSStepMachine.START);
			}

			// User Message
			SSMessageManager.toast(HomeActivity.masterContext.getString(R.string.loading));
	
			// =====
			// Resources initialization. TODO: must be done only once!
			// =====
			// Global databases initialization
			database = new SSSQLite(HomeActivity.getInstance(), HomeActivity.getInstance().getString(R.string.app_short_name)
					+ ".db", null, 1, true);
			// Must start before SSMapDataLoader, which is built on this database.
			database.start();

			// Map
			mapBase = new SSMapDataLoader(HomeActivity.masterContext, database);// /< For maps, directions, etc
			// =====
			
			// Link to the service controler
			HomeActivity.serviceControler = this;
			
			// Data restore
			load();
	
			// Display user message
			SSMessageManager.toast(getString(R.string.assist_on));
	
			// Push background always on
			if (useForeground)
				pushToForeground();
			
			// Broadcast initial state of rules
			ruleBroadcast();

			// Notify HomeActivity on launch finished
			HomeActivity.cmdListener.sendCmd("servicestarted", null);
		}
	}
	/**
	 * Call when a new activity replaces masterContext, so the GPS service points at the current
	 * context.
	 */
	public void signalNewActivity() {
		// Inside the singleton service, change the context handled for UI
		gps.updateContext(HomeActivity.masterContext);
	}

	/**
	 * Cancels the address task before saving, since the task sleeps 10 s and touches gps and
	 * carPosition.
	 */
	@Override
	public void onDestroy()
	{
		Log.e("SERVICE", "onDestroy");
		super.onDestroy();

		// Unblock thread loading address
		if (addressNotification != null)
			addressNotification.cancel(true);

		// Stop GPS used in service
		gps.stop();

		// Save data
		save();
		
		// Remove from foreground memory
		if (useForeground)
			popFromForeground();

		// Clean up program notifications
		SSMessageManager.removeNotification(2);
		// Ids 2 to 7 are the debug and status notifications posted by ruleBroadcast; id 1 is the
		// foreground one.
		SSMessageManager.removeNotification(3);
		SSMessageManager.removeNotification(4);
		SSMessageManager.removeNotification(5);
		SSMessageManager.removeNotification(6);
		SSMessageManager.removeNotification(7);
	}
	
	private void pushToForeground()
	{
		Intent resultIntent = new Intent(this, HomeActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(HomeActivity.class);
		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// Flags value 32 is passed straight to getPendingIntent.
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, 32);
		
		// Notification instance.
		NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this);
		notifBuilder.setSmallIcon(R.drawable.ic_app_full);
		notifBuilder.setContentIntent(pendingIntent);
		notifBuilder.setContentTitle(getString(R.string.app_name));
		notifBuilder.setContentText(getString(R.string.assist_on));
		Notification notif = notifBuilder.build();
		
		// Set service in foreground
		startForeground(1, notif);
	}
	private void popFromForeground()
	{
		// Clear foreground service
		SSMessageManager.toast(getString(R.string.assist_off));
		stopForeground(true);
	}
	
	/**
	 * Scans all running services by class name, so it works before onCreate has set the instance.
	 */
	public static boolean isRunning(Context ctx) {
	    ActivityManager activityManager = (ActivityManager) ctx.getSystemService (Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
	        if (com.rennobex.parkmenow.ServiceActivity.class.getName ().equals (service.service.getClassName ())) {
	            return true;
	        }
	    }
	    return false;
	}
	// ===============
	// Service creation process finished
	// ===============

	// ===============
	// User interactions
	// ===============
	public void save()
	{
		// Save user profile
		Log.d("SERVICE", "Saving preferences...");
	}

	public void load()
	{
		// Load user profile
		Log.d("SERVICE", "Loading preferences...");
	}
	
	// ===============
	// Interaction services (persistents inside-application)
	// ===============
	@Override
	public Object sendCmd(String cmd, Object param)
	{
		// Command targeting <GPS Service> or <PMN Service>
		if (cmd == "activityResume")
		{
			// Start / Stop gps service on condition
			if (!gps.isStarted())
				gps.start(true, true);
		} else if (cmd == "park")
		{
			// Check if a fix is possible. Ultimate vision check to limit spam.
			gps.checkCapabilities(false); // Closing eyes
			// Refusing the park when no fine fix is possible keeps a coarse position from being
			// saved as the car.
			if (gps.canGetFineLocation() == false)
				return Boolean.FALSE;

			// Save the car position which will be used to main car function
			this.carPosition = gps.getLastLocation();
			// getLastLocation is stored as is; later PARK and FORCE_PARK passes may replace it
			// with a more accurate fix.
			Log.d("SERVICE", "Force park to " + this.carPosition);

			// Get in step FORCE_PARK because is it assumed a fix position
			stepMachine.step = SSStepMachine.FORCE_PARK;
			// Running the machine at once applies its rules before the broadcast below.
			stepMachine.run();
			positioning();
			ruleBroadcast();

			SSMessageManager.toast(HomeActivity.getInstance().getString(R.string.toast_park_force));
			
			return Boolean.TRUE;
		} else if (cmd == "unpark")
		{
			// Broadcast to server for other usage before leaving. Separated in case of bug and allow buggy behavior.
			if (Parameters.isVersionProd()) {} else broadcastCarPosition();
			// Only in non-production builds is the spot shared when unparking by hand.
			unPositioning();
			// Force quit rule: back to START
			stepMachine.step = SSStepMachine.START;
			// From START, the next run goes back to DRIVE.
			stepMachine.run();
			ruleBroadcast();

			return Boolean.FALSE;
		} else if (cmd == "applicationfullend")
		{
			// Unpark services
			// steps for tests
			positioned = false;
			if (stepMachine != null)
				stepMachine.startRule(SSStepMachine.START);

			// Precisely ignored
			param = null;
		} else
		{
			Log.w("SERVICE", "Unhandled command: " + cmd);
			param = null;
		}

		// Commands without a specific result return null.
		return param;
	}
	// ===============
	// User interactions
	// ===============

	// ===============
	// Service commands: for shared preferences changes or intents.
	// Used to update the service without creating it.
	// ===============
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.e("SERVICE", "onStartCommand intent " + intent + " flags " + flags + " startId " + startId);
		return super.onStartCommand(intent, flags, startId);
	}
	// ===============
	// Service commands finished
	// ===============

	// ===============
	// Rules evaluation passed by the state machine and callable by other functions
	// TODO: mix with distance between points
	// For distance: see SSGPSService for base values
	// ===============
	public boolean isClose(Location l1, Location l2) {
		// Close means the gap is within both accuracy radii plus 5 m, e.g. 8 m + 6 m + 5 m = 19 m.
		return GeoMath.gpsDistance(l1, l2) < l1.getAccuracy() + l2.getAccuracy() + 5.0f;
	}
	public boolean isFar(Location l1, Location l2) {
		// Far uses a 20 m margin, so distances between the close and far limits are neither.
		return GeoMath.gpsDistance(l1, l2) > l1.getAccuracy() + l2.getAccuracy() + 20.0f;
	}
	public boolean isBetterThan(Location l1, Location l2) {
		return l1.getAccuracy() < l2.getAccuracy();
	}
	public boolean isLowSpeed(Location l) {
		return l.getSpeed() < leaveSpeed;
	}
	public boolean isHighSpeed(Location l) {
		return l.getSpeed() >= leaveSpeed;
	}
	public boolean isFix(Location l) {
		// Exact zero speed is required; fixes with any reported speed count as moving.
		return l.getSpeed() == 0.0f;
	}
	public boolean isMoving(Location l) {
		return l.getSpeed() != 0.0f;
	}
	
	/**
	 * False until at least measuresGPS fixes exist; otherwise true only if the last 3 are all
	 * below leaveSpeed.
	 */
	public boolean isLowSpeedGPS()
	{
		boolean result = false;

		if ((gps.getMeasuresSize() >= measuresGPS))
		{
			// Pessimistic test: all points slow
			for (int i = 0; i < measuresGPS; ++i)
			{
				if (isLowSpeed(gps.getLastLocation(i)) == false)
				{
					result = false;
					break;
				} else
					result = true;
			}
		}

		return result;
	}
	
	public boolean isHighSpeedGPS()
	{
		boolean result = false;

		if ((gps.getMeasuresSize() >= measuresGPS))
		{
			// Pessimistic test: all points fast
			for (int i = 0; i < measuresGPS; ++i)
			{
				if (isHighSpeed(gps.getLastLocation(i)) == false)
				{
					result = false;
					break;
				} else
					result = true;
			}
		}

		return result;
	}
	
	public boolean isFixGPS()
	{
		boolean result = false;

		if ((gps.getMeasuresSize() >= measuresGPS))
		{
			// Pessimistic test: all stopped points
			for (int i = 0; i < measuresGPS; ++i)
			{
				if (isFix(gps.getLastLocation(i)) == false)
				{
					result = false;
					break;
				} else
					result = true;
			}
		}

		return result;
	}
	
	public boolean isMovingGPS()
	{
		boolean result = false;

		if ((gps.getMeasuresSize() >= measuresGPS))
		{
			// Pessimistic test: all points moving
			for (int i = 0; i < measuresGPS; ++i)
			{
				if (isMoving(gps.getLastLocation(i)) == false)
				{
					result = false;
					break;
				} else
					result = true;
			}
		}

		return result;
	}
	// ===============
	// Rules evaluation
	// ===============

	// =======
	// State machine callback
	// =======
	@Override
	public int checkStep(SSStepMachine rule, int step)
	{
		// If path diverge, force return. Else, move in the state machine
		int forceStep = SSStepMachine.CONTINUE;
		// CONTINUE means stay.
		switch(step)
		{
		case SSStepMachine.START:
			Log.v("SERVICE", "START");
			// Always go on to DRIVE
			forceStep = SSStepMachine.DRIVE;
			break;
		case SSStepMachine.DRIVE:
			Log.v("SERVICE", "DRIVE");
			if (isHighSpeed(gps.getLastLocation()))
				forceStep = SSStepMachine.BREAK;
			break;
		case SSStepMachine.BREAK:
			Log.v("SERVICE", "BREAK");
			if (isFixGPS())
			{
				// First stop after driving becomes the car position; PARK refines it.
				carPosition = gps.getLastLocation();
				forceStep = SSStepMachine.PARK;
			}
			break;
		case SSStepMachine.PARK:
			Log.v("SERVICE", "PARK");
			forced = false;
			// FORCED: see sendCmd for function and broadcastCarPosition().
			
			// Put the accurate car position for broadcasting and renavigation
			if (isFixGPS())
			{
				// Place found should be accurate because the car won't move.
				// TODO: Display computation of accurate fixture + update in real-time
				if (isBetterThan(gps.getLastLocation(), carPosition))
				{
					carPosition = gps.getLastLocation();
					Log.v("SERVICE", "PARK: More accurate found: " + carPosition.getAccuracy());
				}
			} else if (isMoving(gps.getLastLocation())) {	// Auto car detection like by street-parking
				// TODO: automatic move + check accuracy design: move + check time if far + broadcast alert ?
				positioning();
				// Car is taken as parked only once the user starts moving away from a stopped
				// point.
				forceStep = SSStepMachine.TAKE_DISTANCE;
			}
			break;
		case SSStepMachine.FORCE_PARK:
			Log.v("SERVICE", "FORCE_PARK");
			forced = true;
			// Put the accurate car position for broadcasting and renavigation
			if (isFixGPS())
			{
				// Place found should be accurate because the car won't move.
				// TODO: Display computation of accurate fixture + update in real-time
				if (isBetterThan(gps.getLastLocation(), carPosition))
				{
					carPosition = gps.getLastLocation();
					Log.v("SERVICE", "FORCE_PARK: More accurate found: " + carPosition.getAccuracy());
				}
			} else if (isMoving(gps.getLastLocation())) {
				// Give back control to the user to avoid wrong fix forcing
				forceStep = SSStepMachine.NO_RULE;
			}
			break;
		case SSStepMachine.TAKE_DISTANCE:	// Intermediate state. User is getting away from it's car
			Log.v("SERVICE", "TAKE_DISTANCE");
			if (isHighSpeed(gps.getLastLocation()))
			{
				// Speed before reaching far means driving on, so the stop is dropped as not a
				// parking.
				ignoreCarLocation = 2;
				unPositioning();
				forceStep = SSStepMachine.BREAK;
			} else
				if (isFar(carPosition, gps.getLastLocation()) || gps.isSignalLost() == true)
					// Intermediate state without timing: final user is getting away from it's car.
					forceStep = SSStepMachine.RETURN;
			break;
		case SSStepMachine.RETURN:
			Log.v("SERVICE", "RETURN");
			// When come back to car: we can remove the parking if it not forced
			if (isHighSpeed(gps.getLastLocation()))
			{
				ignoreCarLocation = 2;
				unPositioning();
				forceStep = SSStepMachine.BREAK;
			} else
				if (isClose(carPosition, gps.getLastLocation()))
					forceStep = SSStepMachine.LEAVING;
			break;
		case SSStepMachine.LEAVING:
			Log.v("SERVICE", "LEAVING");
			// Leaving the place: share it and go back to START
			if (isHighSpeed(gps.getLastLocation()))
			{
				// Code 1 marks the spot as confirmed and shared; ruleBroadcast shows it after
				// positioned is cleared.
				ignoreCarLocation = 1;
				broadcastCarPosition();
				unPositioning();
				forceStep = SSStepMachine.START;
			}
			break;
		default:
			forceStep = SSStepMachine.CONTINUE;
			break;
		}
		
		return forceStep;
	}
	
	/// If waiting for address loading
	private AddressNotify addressNotification = null;
	/// Geocoder used to resolve name
	private Geocoder coder = null;
	/// Tell to ignore position because for an unknow reason (ghost + car in garage). 1: invalider la derniere position; 2: ignorer la derniere position
	private int ignoreCarLocation = 0;

	/** Function broadcasting all rules. Could be update to display only the different steps. */
	public void ruleBroadcast()
	{
	    // Wake up
	    if (addressNotification == null)
	    {
		// Only one address task runs at a time; onPostExecute clears the field to allow the next
		// one.
		addressNotification = new AddressNotify();
		addressNotification.executeOnExecutor(SSUnlimitedThreadExecutor.instance);
	    }
	
	    if (Parameters.isVersionProd()) {} else {
	    	if (positioned == true)
	    	{
				// Debug notifications 6 and 7 show only in non-production builds.
				SSMessageManager.notification(6, false, "VOUS ETE PEUT-ETRE GARE", "Pos (" + String.format("%9.6f", carPosition.getLatitude()) + "|" + String.format("%9.6f", carPosition.getLongitude()) + ")");
				SSMessageManager.notification(7, false, "VOUS ETE PEUT-ETRE GARE", "Dist " + String.format("%9.3f", GeoMath.gpsDistance(carPosition, gps.getLastLocation())) + "m");
			} else
			{
				switch(ignoreCarLocation)
				{
				case 1:
					SSMessageManager.notification(6, false, "VOUS ETIEZ GARE", "position précédente validé et envoyé aux autres");
					break;
				case 2:
					SSMessageManager.notification(6, false, "VOUS N'ETIEZ PAS GARE", "position précédente ignoré");
					break;
				default:
					SSMessageManager.notification(6, false, "VOUS N'ETE PAS GARE", "");
				}
				SSMessageManager.removeNotification(7);
			}
			
	    	// Display the available positions
	    	if (stepMachine != null)
	    		SSMessageManager.notification(2, false, "PMN: step machine", stepMachine.getRuleString());
		    // Needs a last location; gps.getLastLocation is dereferenced without a check.
		    SSMessageManager.notification(4, false, "PMN: accuracy", "" + gps.getLastLocation().getAccuracy());
		    SSMessageManager.notification(5, false, "PMN: last position", "(" + String.format("%9.6f", gps.getLastLocation().getLatitude()) + "|" + String.format("%9.6f", gps.getLastLocation().getLongitude()) + ")");
	    }
	}
	/**
	 * Every fix updates scoring and notifications; only those within maxAccuracyAccepted advance
	 * the state machine.
	 */
	@Override
	public void newLocation()
	{
		/// Computation have to take into account the accuracy iteration by iteration to avoid asking for fix already acquired.
		if (gps.getLastLocation().getAccuracy() <= maxAccuracyAccepted)
			stepMachine.run();
		
		// Add new point to speedometer data series
		Scoring.getInstance().refresh(gps.getLastLocation());
		// Called per fix, but starts a new address lookup only when none is pending.
		ruleBroadcast();
		// Forward to components listening GPS update (detected after accuracy filter)
		HomeActivity.cmdListener.sendCmd("gpsupdate", null);
	}
	/** Broadcast the car position to other users as a new free place. */
	public void broadcastCarPosition()
	{
		Log.d("SERVICE", "Broadcast to server: " + this.carPosition);
		// Notify the other users
		placesBroadcaster.broadcastNewPlace(new LatLng(carPosition.getLatitude(), carPosition.getLongitude()));
	}
	/**
	 * Tells the server the spot at carPosition is now taken.
	 */
	public void broadcastConsumeCarPosition()
	{
		Log.d("SERVICE", "Broadcast to server: " + this.carPosition);
		// Notify the other users
		placesBroadcaster.consumePlace(new LatLng(carPosition.getLatitude(), carPosition.getLongitude()));
	}
	/** Functions called when the user mark its car position. */
	public void positioning()
	{
		positioned = true;
		broadcastConsumeCarPosition();
	}
	public void unPositioning()
	{
		positioned = false;
		forced = false;
	}
	// =======
	// State machine
	// =======
	
	// Load an address resolving process for displaying car and your current address
	private class AddressNotify extends AsyncTask<Void, Void, String>
	{
		@Override
		protected String doInBackground(Void... voids)
		{
			// Named to make the worker thread easy to find in thread dumps.
			Thread.currentThread().setName("AddressNotify");
			String notification = "";

			// Get address name
			if (coder == null)
				coder = new Geocoder(HomeActivity.getInstance());
			if (coder == null)
				Log.e("SERVICE", "Geocoder failure");
			else
			{
				notification += getString(R.string.info_your_address) + ": ";
				try
				{
					// Asks for a single result; a null or empty list or an I/O error shows the
					// loading text instead.
					List<Address> listAddr = coder.getFromLocation(gps.getLastLocation().getLatitude(), gps.getLastLocation().getLongitude(), 1);
					if (listAddr == null || listAddr.size() < 1)
						notification += getString(R.string.info_loading);
					else
					{
						Address addr = listAddr.get(0);
						int i = 0;
						while (true)
						{
							// Appends address lines from index 0 until getAddressLine returns
							// null.
							String addrLine = addr.getAddressLine(i);
							if (addrLine != null)
								notification += " " + addrLine;
							else
								break;
							++i;
						}
					}
				} catch (IOException e)
				{
					e.printStackTrace();
					notification += getString(R.string.info_loading);
				}
				notification += "\n" + getString(R.string.info_car_address) + ": ";
				if (positioned)
				{
					try
					{
						List<Address> listAddr = coder.getFromLocation(carPosition.getLatitude(), carPosition.getLongitude(), 1);
						if (listAddr == null || listAddr.size() < 1)
							notification += getString(R.string.info_loading);
						else
						{
							Address addr = listAddr.get(0);
							int i = 0;
							while (true)
							{
								String addrLine = addr.getAddressLine(i);
								if (addrLine != null)
									notification += " " + addrLine;
								else
									break;
								++i;
							}
						}
					} catch (IOException e)
					{
						e.printStackTrace();
						notification += getString(R.string.info_loading);
					}
				} else
				{
					notification += getString(R.string.info_car_unavailable);
				}
			}
			
			// Get distance to car
			notification += "\n" + getString(R.string.info_car_distance) + ": ";
			if (positioned)
			{
				// Distance in whole metres, padded to five characters.
				notification += String.format("%5.0f", (GeoMath.gpsDistance(carPosition, gps.getLastLocation()))) + "m";
			} else
			{
				notification += getString(R.string.info_car_unavailable);
			}
			
			// Add interval sleeper before next loading
			try {
				// Sleeping here holds the single pending task for 10 s, which spaces out
				// refreshes.
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			return notification;
		}
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String notification)
		{
			// Create remote view notification
			RemoteViews notificationViews = new RemoteViews(getPackageName(), R.layout.notification);
			notificationViews.setTextViewText(R.id.notif_text, notification);
			
			// Id 1 is the foreground notification from pushToForeground; this replaces its view.
			SSMessageManager.notificationCustom(1, true, notificationViews);
			
			// Release thread
			addressNotification = null;
		}
	};
	
	// =======
	// Location callback from the GPS Service
	// =======
	@Override
	public void onStatusChanged(String provider, int status)
	{
		// The status code is logged raw; the lines below print the meaning of codes 1 to 4.
		Log.e("onStatusChanged", "Provider: " + provider + " Status: " + status);
		// Reminder of the GpsStatus event codes
		Log.e("GpsStatus.GPS_EVENT_STARTED", "1");
		Log.e("GpsStatus.GPS_EVENT_STOPPED", "2");
		Log.e("GpsStatus.GPS_EVENT_FIRST_FIX", "3");
		Log.e("GpsStatus.GPS_EVENT_SATELLITE_STATUS", "4");
	}
	// =======
	// Location callback from the GPS Service
	// =======
}
