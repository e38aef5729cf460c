/*
 * Robolectric tests of the parking web service, read back through the test host's fake server
 * (AppHost.parkingServer), which is static and kept between tests. One test only starts
 * MainActivity and waits for the single place it reports. The other drives PMNServerManager
 * directly: it broadcasts a place, asks for the places near a point, then points the service
 * address at a closed port to see how a failed request is answered.
 */
package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;


import com.google.android.gms.maps.model.LatLng;
import com.rennobex.core.PMNServerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The parking web service as the app reaches it: the server test screen and the manager's requests. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest
{
  @Test
  public void serverTestScreenAsksForPlacesAndBroadcastsOne()
  {
    // The server's place list is shared static state, so it is emptied first; otherwise places
    // from earlier tests would make the size check pass or fail wrongly.
    AppHost.parkingServer.clear();
    Robolectric.buildActivity(MainActivity.class).setup();
    AppHost.waitFor(() -> AppHost.parkingServer.places().size() == 1);
    // Each recorded place is an array with latitude at index 0 and longitude at index 1, compared
    // to within 1e-9 degree.
    assertEquals(50.00001, AppHost.parkingServer.places().get(0)[0], 1e-9);
    assertEquals(10.00001, AppHost.parkingServer.places().get(0)[1], 1e-9);
  }

  @Test
  public void managerGetsFreedPlacesAndAnEmptyListWhenTheRequestFails()
  {
    AppHost.parkingServer.clear();
    PMNServerManager manager = new PMNServerManager();
    manager.broadcastNewPlace(new LatLng(48.8570, 2.3530));
    AppHost.waitFor(() -> AppHost.parkingServer.places().size() == 1);
    PMNNetworkManager.PMNPlace near = new PMNNetworkManager.PMNPlace(0, new LatLng(48.8566, 2.3522), 10);
    List<Object> received = new ArrayList<Object>();
    // The callback stores only its second argument, which here is the list of places the manager
    // got back.
    manager.getClosestPlace(near, (cmd, param) -> received.add(param));
    AppHost.waitFor(() -> received.size() == 1);
    assertEquals(new LatLng(48.8570, 2.3530), ((List<PMNNetworkManager.PMNPlace>) received.get(0)).get(0).getLatLng());

    // The read address is kept so it can be put back in the finally block; otherwise later tests
    // would go on using the closed port even after a failed assertion.
    String server = ReflectionHelpers.getStaticField(PMNServerManager.class, "WSGET");
    // Port 1 on the loopback address has nothing listening, so this request fails.
    ReflectionHelpers.setStaticField(PMNServerManager.class, "WSGET", "http://127.0.0.1:1/load.php");
    try
    {
      manager.getClosestPlace(near, (cmd, param) -> received.add(param));
      AppHost.waitFor(() -> received.size() == 2);
      // A failed request still calls back once, and it passes an empty list rather than skipping
      // the callback.
      assertEquals(0, ((List<?>) received.get(1)).size());
    }
    finally
    {
      ReflectionHelpers.setStaticField(PMNServerManager.class, "WSGET", server);
    }
  }
}
