package com.rennobex.parkmenow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.android.vending.billing.StoreBillingService;
import com.rennobex.parkmenow.modules.Map;
import com.rennobex.parkmenow.modules.Parameters;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import standin.ParkingWebService;
import standin.PlacesWebService;

/**
 * Does the host's part, as Android does when the app is installed and launched: grants the
 * permissions the manifest declares, binds the store's billing service, runs the stand-in servers
 * on loopback with the settings pointing at them, starts HomeActivity from its intent and creates
 * ServiceActivity as its startService asks.
 */
public final class AppHost
{
  public static ParkingWebService parkingServer;
  public static PlacesWebService placesServer;

  /**
   * The servers live as long as the test JVM. install() empties the parking server for each launch
   * instead of restarting it, so the URLs set below stay valid.
   */
  static
  {
    try
    {
      parkingServer = new ParkingWebService();
      placesServer = new PlacesWebService("stubs/places.tsv");
    }
    catch (Exception e)
    {
      // A static initializer cannot throw a checked exception. Wrapping it makes the class fail to
      // load, and every test using it fails.
      throw new IllegalStateException(e);
    }
    System.setProperty("parkmenow.server", parkingServer.url());
    System.setProperty("parkmenow.places", placesServer.url());
  }

  /**
   * Robolectric gives each test a fresh application.
   */
  public final Application app = RuntimeEnvironment.getApplication();
  public final StoreBillingService store = new StoreBillingService(app);
  public ActivityController<HomeActivity> home;
  public ServiceController<ServiceActivity> service;

  public static Intent launcher()
  {
    return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
  }

  /** Launches the app from its launcher. */
  public static AppHost start()
  {
    return start(launcher());
  }

  public static AppHost start(Intent intent)
  {
    return new AppHost().launch(intent);
  }

  public AppHost launch(Intent intent)
  {
    // Runs before create(), so permissions, providers and the billing binding are in place when
    // HomeActivity's onCreate runs.
    install();
    home = Robolectric.buildActivity(HomeActivity.class, intent).create();
    // Android creates the service that HomeActivity asked for
    for (Intent asked = shadowOf(app).getNextStartedService(); asked != null; asked = shadowOf(app).getNextStartedService())
      if (asked.getComponent() != null && asked.getComponent().getClassName().equals(ServiceActivity.class.getName()))
        service = Robolectric.buildService(ServiceActivity.class, asked).create();
    // Happens after the service is built, so the activity starts and resumes with its service
    // already created.
    home.start().resume().visible();
    // Runs the main-thread work posted during start-up.
    idle();
    return this;
  }

  private void install()
  {
    // Statics are cleared first, so nothing from an earlier launch leaks into this one.
    clearStatics();
    parkingServer.clear();
    DeviceGeocoder.reset();
    try
    {
      // Grants every permission the manifest requests, as an install does for an app that targets
      // an SDK older than 21.
      for (String permission : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
        shadowOf(app).grantPermissions(permission);
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // Only wraps the checked exception.
      throw new IllegalStateException(e);
    }
    // A device with its location providers on
    shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    // Tests turn providers off afterwards to bring up the location dialogs.
    shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    // The app's implicit bind intent resolves to this component, which is served by the store
    // object.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(StoreBillingService.BIND_ACTION),
        new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), store);
  }

  /** The app keeps its state in statics, which live as long as the process: a new launch starts them anew. */
  private static void clearStatics()
  {
    // These must be Parameters' field names as they stand. The values become the seeded
    // preferences checked in RulesTest: used 1, free 180, showgpsoptimizeping 300, legal false.
    Object[][] parameters = {{"vUsed", 1}, {"vDiam", 15}, {"vFreeTime", 180}, {"vDrawPark", true}, {"vDrawFree", true},
        {"vDrawDelivery", true}, {"vShowGPSOptimize", true}, {"vLegal", false}, {"vShowGPSOptimizePing", 300}, {"uid", 0L}, {"ads", false}};
    for (Object[] field : parameters)
      ReflectionHelpers.setStaticField(Parameters.class, (String) field[0], field[1]);
    for (String field : new String[] {"locCarOther", "locGuyOther", "locPositionOther", "gMap"})
      ReflectionHelpers.setStaticField(Map.class, field, null);
    Map.intentCar = false;
    Map.intentOther = false;
    HomeActivity.serviceControler = null;
    HomeActivity.billing = null;
  }

  public HomeActivity activity()
  {
    return home.get();
  }

  /** Runs what is due on the main thread. */
  public static void idle()
  {
    // Runs only what is due now. Background threads are not waited for.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main thread until the condition holds, while the app's background tasks go on. */
  public static void waitFor(BooleanSupplier condition)
  {
    // The deadline is in wall-clock time, 20 s. The condition is checked after each idle, so work
    // that background tasks post to the main thread gets run.
    long end = System.currentTimeMillis() + 20000;
    while (true)
    {
      idle();
      if (condition.getAsBoolean())
        return;
      if (System.currentTimeMillis() > end)
        throw new AssertionError("condition not met in time");
      SystemClock.sleep(20);
    }
  }

  /** A GPS fix, as the location provider gives it. */
  public void fix(double lat, double lng, float speed, float accuracy)
  {
    // Stamped with the wall clock. Use the other overload when the time between fixes matters.
    fix(lat, lng, speed, accuracy, System.currentTimeMillis());
  }

  public void fix(double lat, double lng, float speed, float accuracy, long time)
  {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lng);
    location.setSpeed(speed);
    location.setAccuracy(accuracy);
    // Scoring works on the time between fixes, so tests that check it set the time explicitly.
    location.setTime(time);
    // Delivered to the registered listeners; idle() then runs what they posted.
    shadowOf(locationManager()).simulateLocation(location);
    idle();
  }

  public LocationManager locationManager()
  {
    return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
  }

  /** Closes the app as Android does when the test is over. */
  public void stop()
  {
    // Skipped when the activity is already finishing, as after the exit dialog.
    if (!activity().isFinishing())
      home.pause().stop().destroy();
    // Null when HomeActivity started no ServiceActivity.
    if (service != null)
      service.destroy();
    idle();
  }
}
