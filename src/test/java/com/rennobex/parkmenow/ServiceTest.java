/*
 * Tests the location service's step machine by feeding it GPS fixes through the test host and
 * reading the private step field after each one. The fix helper moves a shared clock forward five
 * seconds per fix, so fixes arrive in order and evenly spaced. The tests cover parking found from
 * the fixes and the freed place being shared, a stop that is dropped, a park made by hand, the
 * distance thresholds isClose and isFar, and speed checks that need the last three fixes to agree.
 * Each test starts its own host, and close stops it afterwards.
 */
package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rennobex.core.SSStepMachine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest
{
  static final double LAT = 48.8566, LNG = 2.3522;

  AppHost host;
  /**
   * Fix time in milliseconds; fix raises it by 5000 before each fix, so timestamps always rise.
   */
  long time = 1000000L;

  @After
  public void close()
  {
    host.stop();
  }

  void fix(double lat, double lng, float speed)
  {
    time += 5000;
    host.fix(lat, lng, speed, 5f, time);
  }

  int step()
  {
    // stepMachine is a private field of the running service, so it is read by reflection; its step
    // is compared with the SSStepMachine constants.
    return ((SSStepMachine) ReflectionHelpers.getField(ServiceActivity.getInstance(), "stepMachine")).step;
  }

  /** The text of the app's own view in the foreground notification, once it shows there. */
  String notificationText()
  {
    // Notification id 1 is read, and its RemoteViews are inflated into a throwaway FrameLayout so
    // the text view can be found; when it is missing the method returns an empty string, which
    // lets waitFor keep trying.
    Notification notification = shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    View text = notification.contentView.apply(host.app, new FrameLayout(host.app)).findViewById(R.id.notif_text);
    return text == null ? "" : ((TextView) text).getText().toString();
  }

  @Test
  public void parkingIsDetectedFromTheFixesAndTheFreedPlaceIsShared()
  {
    host = AppHost.start();
    Address address = new Address(Locale.FRANCE);
    address.setAddressLine(0, "1 Place de l'Hotel de Ville");
    DeviceGeocoder.answer(Collections.singletonList(address));

    // Two fixes at speed 15, about 555 m apart going north, put the machine in BREAK.
    fix(LAT - 0.01, LNG, 15f);
    fix(LAT - 0.005, LNG, 15f);
    assertEquals(SSStepMachine.BREAK, step());
    // Three zero-speed fixes in a row are needed before PARK, in line with the three-fix agreement
    // checked in the last test.
    fix(LAT, LNG, 0f);
    fix(LAT, LNG, 0f);
    fix(LAT, LNG, 0f);
    assertEquals(SSStepMachine.PARK, step());
    // A slow fix a metre away moves on to TAKE_DISTANCE, and the car position is now set.
    fix(LAT, LNG + 0.00001, 1f);
    assertEquals(SSStepMachine.TAKE_DISTANCE, step());
    assertTrue(ServiceActivity.getInstance().isPositioned());

    // Each try sends a fresh fix so the notification is rebuilt; (?s) lets the pattern run across
    // the line breaks, and the distance is matched as any number of metres.
    host.waitFor(() -> {
      fix(LAT, LNG + 0.00002, 1f);
      return notificationText().matches("(?s)Your address:  1 Place de l'Hotel de Ville\nCar address:  1 Place de l'Hotel de Ville\nDistance to car: +\\d+m");
    });

    // Going 0.003 degree north, about 333 m, away from the car gives RETURN; coming back to the
    // car then gives LEAVING.
    fix(LAT + 0.003, LNG, 1f);
    assertEquals(SSStepMachine.RETURN, step());
    fix(LAT, LNG, 1f);
    assertEquals(SSStepMachine.LEAVING, step());
    // Driving off at speed 15 clears the car position, returns to BREAK and sends the freed spot
    // to the server at the car's latitude.
    fix(LAT + 0.0005, LNG, 15f);
    assertFalse(ServiceActivity.getInstance().isPositioned());
    assertEquals(SSStepMachine.BREAK, step());
    host.waitFor(() -> AppHost.parkingServer.places().size() == 1);
    assertEquals(LAT, AppHost.parkingServer.places().get(0)[0], 1e-9);
  }

  @Test
  public void drivingOnBeforeGettingFarDropsTheStop()
  {
    host = AppHost.start();
    fix(LAT - 0.01, LNG, 15f);
    fix(LAT - 0.005, LNG, 15f);
    fix(LAT, LNG, 0f);
    fix(LAT, LNG, 0f);
    fix(LAT, LNG, 0f);
    fix(LAT, LNG, 1f);
    assertTrue(ServiceActivity.getInstance().isPositioned());
    // Driving off at speed 15 while still in TAKE_DISTANCE drops the stop: no position is kept and
    // the machine is back in BREAK.
    fix(LAT + 0.001, LNG, 15f);
    assertFalse(ServiceActivity.getInstance().isPositioned());
    assertEquals(SSStepMachine.BREAK, step());
  }

  @Test
  public void movingAfterParkingByHandStopsTheMachine()
  {
    host = AppHost.start();
    fix(LAT, LNG, 0f);
    fix(LAT, LNG, 0f);
    // The "park" command forces a position; the next fix puts the machine in FORCE_PARK.
    host.activity().sendCmd("park", null);
    assertTrue(ServiceActivity.getInstance().isPositionForced());
    fix(LAT, LNG, 0f);
    assertEquals(SSStepMachine.FORCE_PARK, step());
    // Moving after a park by hand leads to NO_RULE, and a later zero-speed fix leaves it there
    // instead of finding a new park.
    fix(LAT + 0.001, LNG, 15f);
    assertEquals(SSStepMachine.NO_RULE, step());
    fix(LAT + 0.002, LNG, 0f);
    assertEquals(SSStepMachine.NO_RULE, step());
  }

  /**
   * Builds a fix on the shared longitude, so the distance between two of these depends only on
   * latitude.
   */
  static Location location(double lat, float accuracy)
  {
    Location location = new Location("gps");
    location.setLatitude(lat);
    location.setLongitude(LNG);
    location.setAccuracy(accuracy);
    return location;
  }

  @Test
  public void closeAndFarLeaveAGapBetweenThem()
  {
    host = AppHost.start();
    ServiceActivity service = ServiceActivity.getInstance();
    // accuracies 8 m and 6 m: close under 19 m, far over 34 m; 1e-4 degree of latitude is about 11.1 m
    Location car = location(LAT, 8f);
    // 0.00016 degree is about 17.8 m, under 19 m, so the two count as close and not far.
    assertTrue(service.isClose(car, location(LAT + 0.00016, 6f)));
    assertFalse(service.isFar(car, location(LAT + 0.00016, 6f)));
    // 0.00025 degree, about 27.8 m, falls in the gap: neither close nor far.
    assertFalse(service.isClose(car, location(LAT + 0.00025, 6f)));
    assertFalse(service.isFar(car, location(LAT + 0.00025, 6f)));
    // 0.00032 degree, about 35.5 m, is over 34 m, so the two count as far.
    assertTrue(service.isFar(car, location(LAT + 0.00032, 6f)));
  }

  @Test
  public void speedChecksNeedTheLastThreeFixesToAgree()
  {
    host = AppHost.start();
    ServiceActivity service = ServiceActivity.getInstance();
    fix(LAT, LNG, 0f);
    fix(LAT, LNG, 0f);
    // With only two fixes no speed check holds yet.
    assertFalse(service.isFixGPS());
    assertFalse(service.isLowSpeedGPS());
    fix(LAT, LNG, 0f);
    assertTrue(service.isFixGPS());
    assertTrue(service.isLowSpeedGPS());
    assertFalse(service.isMovingGPS());
    // The last three speeds are now 0, 0 and 5; they don't agree, so every check is false.
    fix(LAT, LNG, 5f);
    assertFalse(service.isFixGPS());
    assertFalse(service.isMovingGPS());
    assertFalse(service.isLowSpeedGPS());
    assertFalse(service.isHighSpeedGPS());
    fix(LAT, LNG, 6f);
    fix(LAT, LNG, 7f);
    // After speeds 5, 6 and 7 the last three agree again, and they count as both high speed and
    // moving.
    assertTrue(service.isHighSpeedGPS());
    assertTrue(service.isMovingGPS());
  }
}
