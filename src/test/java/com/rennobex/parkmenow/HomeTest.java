/*
 * Robolectric tests of the home screen, each starting the app through AppHost and closing it in
 * close. A test acts as a user would, clicking buttons, menu items and dialog buttons. It then
 * checks the service's car state, the set button's image, the action bar title, the stored score,
 * the fragment in the container, and the intents Android was asked to start or stop.
 */
package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageButton;

import com.rennobex.parkmenow.modules.Main;
import com.rennobex.parkmenow.modules.Map;
import com.rennobex.parkmenow.modules.Parameters;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
  AppHost host;

  @After
  public void close()
  {
    host.stop();
  }

  /**
   * The park state shows only in the set button's image, so this returns the resource the drawable
   * was created from.
   */
  int setButtonImage()
  {
    return shadowOf(((ImageButton) host.activity().findViewById(R.id.btn_set)).getDrawable()).getCreatedFromResId();
  }

  Object screen()
  {
    // The fragment in R.id.container is the screen being shown.
    return host.activity().getSupportFragmentManager().findFragmentById(R.id.container);
  }

  @Test
  public void setButtonParksAndUnparksTheCar()
  {
    host = AppHost.start();
    // A fix is given first, so that parking has a position to store; the latitude checked below is
    // this fix's.
    host.fix(48.8566, 2.3522, 0f, 5f);
    host.activity().findViewById(R.id.btn_set).performClick();
    assertTrue(ServiceActivity.getInstance().isPositioned());
    assertEquals(48.8566, ServiceActivity.getInstance().getCarPosition().latitude, 1e-9);
    assertEquals(R.drawable.btn_focused, setButtonImage());

    // A second click on the same button unparks the car and restores the plain image.
    host.activity().findViewById(R.id.btn_set).performClick();
    assertFalse(ServiceActivity.getInstance().isPositioned());
    assertEquals(R.drawable.btn, setButtonImage());
  }

  @Test
  public void parkIsRefusedWithoutFineLocation()
  {
    host = AppHost.start();
    // GPS is turned off after launch, so the click must leave the car unparked and the image
    // unchanged.
    shadowOf(host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    host.activity().findViewById(R.id.btn_set).performClick();
    assertFalse(ServiceActivity.getInstance().isPositioned());
    assertEquals(R.drawable.btn, setButtonImage());
  }

  @Test
  public void drivingRaisesTheDistanceScoreInTheTitle()
  {
    host = AppHost.start();
    // Three GPS fixes one minute apart at 25 m/s, with explicit times so the intervals are exact.
    host.fix(48.80, 2.30, 25f, 5f, 1000000L);
    host.fix(48.81, 2.31, 25f, 5f, 1060000L);
    host.fix(48.82, 2.32, 25f, 5f, 1120000L);
    // The title shows the score in whole kilometres on six digits: a score of 1500 gives "000001
    // km".
    assertEquals("000001 km", host.activity().getActionBar().getTitle().toString());
    assertEquals(1500f, host.app.getSharedPreferences("parkmenow", 0).getFloat("score", 0), 0.01f);
  }

  @Test
  public void exitDialogEndsTheAppOnlyOrTheServiceToo()
  {
    host = AppHost.start();
    host.activity().findViewById(R.id.btn_exit).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The positive button alone finishes the activity and leaves the service running, so no
    // stopped-service intent is recorded.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.idle();
    assertTrue(host.activity().isFinishing());
    assertNull(shadowOf(host.app).getNextStoppedService());

    host = AppHost.start();
    host.activity().findViewById(R.id.btn_exit).performClick();
    dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Choosing the first item before confirming also stops ServiceActivity, which the
    // stopped-service intent names.
    shadowOf(dialog).clickOnItem(0);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.idle();
    assertTrue(host.activity().isFinishing());
    assertEquals(ServiceActivity.class.getName(), shadowOf(host.app).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void backAndUpGoThroughTheScreenHistory()
  {
    host = AppHost.start();
    // The history is built as Main, then Map through the parking button, then the settings screen
    // through the menu.
    host.activity().findViewById(R.id.btn_parking).performClick();
    host.idle();
    shadowOf(host.activity()).clickMenuItem(R.id.action_settings);
    host.idle();
    assertTrue(screen() instanceof Parameters);
    host.activity().onBackPressed();
    host.idle();
    assertTrue(screen() instanceof Map);
    // Up returns to Main directly, and Back on Main finishes the activity.
    shadowOf(host.activity()).clickMenuItem(android.R.id.home);
    host.idle();
    assertTrue(screen() instanceof Main);
    host.activity().onBackPressed();
    assertTrue(host.activity().isFinishing());
  }

  @Test
  public void locationDialogsSendToTheSettings()
  {
    host = AppHost.start();
    // With only the network provider off, opening the map asks to improve the location; its
    // positive button opens the location source settings.
    shadowOf(host.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    host.activity().findViewById(R.id.btn_parking).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Improve location", shadowOf(dialog).getTitle().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.idle();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host.activity()).getNextStartedActivity().getAction());

    // With GPS off as well, the same button shows a different dialog that leads to the same
    // settings screen; Back first returns from the map to Main.
    shadowOf(host.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    host.activity().onBackPressed();
    host.idle();
    host.activity().findViewById(R.id.btn_parking).performClick();
    dialog = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Location disabled", shadowOf(dialog).getTitle().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.idle();
    assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host.activity()).getNextStartedActivity().getAction());
  }
}
