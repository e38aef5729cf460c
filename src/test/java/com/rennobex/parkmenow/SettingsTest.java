package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdView;
import com.rennobex.core.billing.InApp;
import com.rennobex.core.billing.client.SamsungInApp;
import com.sec.android.iap.IAPConnector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
  AppHost host;

  @After
  public void close()
  {
    host.stop();
  }

  View view(int id)
  {
    return host.activity().findViewById(id);
  }

  void openSettings()
  {
    // Idling after the menu click lets the settings views exist before the tests look them up.
    shadowOf(host.activity()).clickMenuItem(R.id.action_settings);
    host.idle();
  }

  String dialogText()
  {
    // Reads the content text of the latest AlertDialog's custom view.
    return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.content)).getText().toString();
  }

  @Test
  public void shareSendsPositionAndCarLinks()
  {
    host = AppHost.start();
    host.fix(48.8566, 2.3522, 0f, 5f);
    // The set button marks the car at the current fix, so the links below carry the same
    // coordinates for "My position" and "My car".
    host.activity().findViewById(R.id.btn_set).performClick();
    shadowOf(host.activity()).clickMenuItem(R.id.action_social);
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    host.idle();
    // The started activity is a chooser; the actual send intent, with the text, is inside it as
    // EXTRA_INTENT.
    Intent chooser = shadowOf(host.activity()).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    // The first link lists each point as an index, latitude, longitude and label, split by encoded
    // spaces (%20), with + for spaces inside labels.
    assertTrue(text, text.contains("http://maps.share.example/maps?loc=%201%2048.8566%202.3522%20My+position%202%2048.8566%202.3522%20My+car%20"));
    // The second link is a map query at zoom 15, with the car label in encoded parentheses (%28,
    // %29).
    assertTrue(text, text.contains("https://maps.google.com/maps?z=15&t=m&q=loc:48.8566+2.3522%28My+car%29"));
  }

  @Test
  public void settingsSaveTheChoicesAndOpenTheirDialogs()
  {
    host = AppHost.start();
    openSettings();
    assertEquals("3:0", ((TextView) view(R.id.freeText)).getText().toString());
    ((SeekBar) view(R.id.freeBar)).setProgress(185);
    // Moving the bar updates the label at once, without a save step.
    assertEquals("3:5", ((TextView) view(R.id.freeText)).getText().toString());
    ((CheckBox) view(R.id.drawPark)).setChecked(false);
    // Unchecking writes false right away; the default button then puts drawpark back to true.
    assertFalse(host.app.getSharedPreferences("parkmenow", 0).getBoolean("drawpark", true));
    view(R.id.btn_default).performClick();
    assertTrue(host.app.getSharedPreferences("parkmenow", 0).getBoolean("drawpark", false));

    view(R.id.btn_about).performClick();
    assertTrue(dialogText().startsWith("Park Me Now, version 1.0.0."));
    view(R.id.btn_legal).performClick();
    assertTrue(dialogText().startsWith("Park Me Now v1.0.0\n\nThis application is provided as is"));
    view(R.id.btn_rate_pmn).performClick();
    assertEquals("market://details?id=com.rennobex.parkmenow", shadowOf(host.activity()).getNextStartedActivity().getData().toString());

    view(R.id.btn_optimize_gps).performClick();
    // With every provider on, only a toast is shown; turning the network provider off makes the
    // dialog list that one missing setting.
    assertEquals("Location is already at its best", ShadowToast.getTextOfLatestToast());
    shadowOf(host.locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    view(R.id.btn_optimize_gps).performClick();
    AlertDialog optimize = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Location could be more accurate:\n- turn on network location", ((TextView) optimize.findViewById(R.id.message)).getText().toString());
    ((CheckBox) optimize.findViewById(R.id.check_box)).setChecked(true);
    // Ticking the dialog's check box stores showgpsoptimize as false.
    assertFalse(host.app.getSharedPreferences("parkmenow", 0).getBoolean("showgpsoptimize", true));
  }

  @Test
  public void removeAdsIsBoughtFromTheSettings()
  {
    host = AppHost.start();
    AdView ad = (AdView) view(R.id.adView);
    // The ad turns visible after a wait, having been given exactly one request.
    host.waitFor(() -> ad.getVisibility() == View.VISIBLE);
    assertEquals(1, ad.requests);
    openSettings();
    view(R.id.btn_rem_ads).performClick();
    assertEquals("remove_ads", host.store.buyRequests.get(0));

    // A cancelled purchase under request code 1001 leaves the ad showing; an OK result whose
    // purchase data names remove_ads hides it.
    host.activity().onActivityResult(1001, Activity.RESULT_CANCELED, null);
    assertEquals(View.VISIBLE, ad.getVisibility());
    host.activity().onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\"}"));
    assertEquals(View.INVISIBLE, ad.getVisibility());
  }

  @Test
  public void samsungClientRunsOnItsStandIn()
  {
    host = AppHost.start();
    IAPConnector.StandIn iap = new IAPConnector.StandIn();
    iap.addPurchase("000001009470");
    shadowOf(host.app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.sec.android.iap.service.iapService"),
        new ComponentName("com.sec.android.iap", "com.sec.android.iap.service.IAPService"), iap);
    List<Object> received = new ArrayList<Object>();
    // The callback records each command followed by its parameter, so index 0 is the command and
    // index 1 its value.
    SamsungInApp samsung = new SamsungInApp(host.activity(), (cmd, param) -> {
      received.add(cmd);
      received.add(param);
      return null;
    });
    samsung.onActivityResult(1001, Activity.RESULT_OK, null);
    samsung.queryPurchased();
    host.waitFor(() -> !received.isEmpty());
    assertEquals("purchased", received.get(0));
    assertTrue(((InApp.PurchasedItems) received.get(1)).contains(BillingItems.getItemID("remove_ads", samsung)));
  }
}
