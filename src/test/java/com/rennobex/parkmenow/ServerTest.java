package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.rennobex.core.PMNJSONParser;
import com.rennobex.core.PMNServerManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parking web service as the app reaches it: the server test screen and the manager's requests. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest
{
  static void waitFor(java.util.function.BooleanSupplier condition)
  {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean())
    {
      if (System.currentTimeMillis() > end)
        throw new AssertionError("condition not met in time");
      ShadowLooper.idleMainLooper();
      android.os.SystemClock.sleep(20);
    }
  }

  @Test
  public void serverTestScreenAsksForPlacesAndBroadcastsOne()
  {
    AppHost.parkingServer.clear();
    Robolectric.buildActivity(MainActivity.class).setup();
    waitFor(() -> AppHost.parkingServer.places().size() == 1);
    assertEquals(50.00001, AppHost.parkingServer.places().get(0)[0], 1e-9);
    assertEquals(10.00001, AppHost.parkingServer.places().get(0)[1], 1e-9);
  }

  @Test
  public void managerGetsFreedPlacesAndAnEmptyListWhenTheRequestFails()
  {
    AppHost.parkingServer.clear();
    PMNServerManager manager = new PMNServerManager();
    manager.broadcastNewPlace(new LatLng(48.8570, 2.3530));
    waitFor(() -> AppHost.parkingServer.places().size() == 1);
    PMNNetworkManager.PMNPlace near = new PMNNetworkManager.PMNPlace(0, new LatLng(48.8566, 2.3522), 10);
    List<Object> received = new ArrayList<Object>();
    manager.getClosestPlace(near, (cmd, param) -> received.add(param));
    waitFor(() -> received.size() == 1);
    assertEquals(new LatLng(48.8570, 2.3530), ((List<PMNNetworkManager.PMNPlace>) received.get(0)).get(0).getLatLng());

    String server = ReflectionHelpers.getStaticField(PMNServerManager.class, "WSGET");
    ReflectionHelpers.setStaticField(PMNServerManager.class, "WSGET", "http://127.0.0.1:1/load.php");
    try
    {
      manager.getClosestPlace(near, (cmd, param) -> received.add(param));
      waitFor(() -> received.size() == 2);
      assertEquals(0, ((List<?>) received.get(1)).size());
    }
    finally
    {
      ReflectionHelpers.setStaticField(PMNServerManager.class, "WSGET", server);
    }
  }

  @Test
  public void parserSendsFormsAndGivesNullOnFailure() throws Exception
  {
    List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("LAT", "48.1"), new BasicNameValuePair("LNG", "2.1"));
    JSONObject posted = new PMNJSONParser().makeHttpRequest(AppHost.parkingServer.url() + "/unload.php", "POST", params);
    assertEquals(1, posted.getInt("success"));
    JSONObject missing = new PMNJSONParser().makeHttpRequest(AppHost.parkingServer.url() + "/load.php", "GET", params);
    assertEquals(0, missing.getInt("success"));
    assertNull(new PMNJSONParser().makeHttpRequest("http://127.0.0.1:1/load.php", "GET", params));
  }
}
