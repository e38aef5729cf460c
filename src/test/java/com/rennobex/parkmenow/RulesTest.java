/*
 * Each test gets a freshly launched app through the field initializer, and close stops it
 * afterwards. The tests check several rules through the running app. Scoring is checked with
 * hand-made fixes, and share links are parsed into Map's static fields. Parameters seed the
 * preferences and count down the GPS prompt, and billing items are named per store. GeoTree
 * visibility margins and the drawer thread's handling of refreshes are checked, along with place
 * references stored in SQLite and place-detail failures. CSV import is checked under the
 * geocoder's answers and failures, and the Log backend is switched off.
 */
package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rennobex.core.SSLivraisonCSVProcessor;
import com.rennobex.core.SSParkingCSVProcessor;
import com.rennobex.core.SSSQLite;
import com.rennobex.core.billing.client.GoogleInApp;
import com.rennobex.core.geotree.GeoTree;
import com.rennobex.core.geotree.GeoTreeZone;
import com.rennobex.core.geotree.google.GoogleDrawer;
import com.rennobex.core.geotree.google.GoogleMarker;
import com.rennobex.core.place.PlaceDetailsRequester;
import com.rennobex.parkmenow.modules.Map;
import com.rennobex.parkmenow.modules.Parameters;
import com.rennobex.parkmenow.modules.Scoring;
import com.rennobex.parkmenow.modules.SocialShare;
import com.rennobex.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The rules the jobs rest on, through the started app. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
  /**
   * JUnit builds a new instance for each test, so every test starts the app again and AppHost
   * resets its statics each time.
   */
  AppHost host = AppHost.start();

  @After
  public void close()
  {
    host.stop();
  }

  SharedPreferences preferences()
  {
    return host.app.getSharedPreferences("parkmenow", 0);
  }

  /**
   * Only the provider, speed and time are set, since those are what these scoring checks vary.
   */
  static Location fix(String provider, float speed, long time)
  {
    Location location = new Location(provider);
    location.setSpeed(speed);
    location.setTime(time);
    return location;
  }

  @Test
  public void scoringCountsOnlyPlausibleGpsDrivingFixes()
  {
    Scoring scoring = Scoring.getInstance();
    scoring.refresh(fix("network", 20f, 0));
    scoring.refresh(fix("gps", 3f, 0));
    scoring.refresh(fix("gps", 10f, 0));
    scoring.refresh(fix("gps", 100f, 10000));
    scoring.refresh(fix("network", 20f, 15000));
    scoring.refresh(fix("gps", 10f, 20000));
    // The network fixes and the 3 m/s and 100 m/s fixes add nothing. The expected 200 equals 10
    // m/s over the 20 s between the GPS fixes at 0 and 20000 ms. The score is also written to the
    // preferences.
    assertEquals(200, scoring.getScore());
    assertEquals(200f, preferences().getFloat("score", 0), 0.01f);
    // a stop ends the drive: the minute stood still is not counted at the old speed
    scoring.refresh(fix("gps", 1f, 30000));
    scoring.refresh(fix("gps", 10f, 90000));
    scoring.refresh(fix("gps", 10f, 100000));
    // Only the last pair counts: 10 m/s over the 10 s from 90000 to 100000 adds 100, giving 300.
    assertEquals(300, scoring.getScore());

    preferences().edit().putFloat("score", 1234567.9f).commit();
    // A new Scoring reads the stored value. 1234567.9 is shown in whole kilometres on six digits,
    // as 001234.
    assertEquals("001234 km", new Scoring().getScoreString());
  }

  @Test
  public void sharedLinkIsReadInGroupsOfFour()
  {
    host.activity().handleSendUrl(new Intent(Intent.ACTION_VIEW, Uri.parse("http://other.example/maps?loc=%201%2048.85%202.35%20Me%20")));
    // A link that does not start with the share URL is ignored, and no marker position is set.
    assertNull(Map.locGuyOther);
    host.activity().handleSendUrl(new Intent(Intent.ACTION_VIEW, Uri.parse(SocialShare.SHARE_URL + "%201%2048.85%202.35%20Me+there%20")));
    assertEquals(new LatLng(48.85f, 2.35f), Map.locGuyOther);
    // The coordinates are kept as floats, and '+' in the title becomes a space.
    assertEquals("Me there", Map.titleGuyOther);
    // a short group or a non-numeric field is dropped, and the app goes on
    host.activity().handleSendUrl(new Intent(Intent.ACTION_VIEW, Uri.parse(SocialShare.SHARE_URL + "%202%2048.86%202.36")));
    host.activity().handleSendUrl(new Intent(Intent.ACTION_VIEW, Uri.parse(SocialShare.SHARE_URL + "%202%20north%202.36%20Car%20")));
    // A group of three fields, or a latitude that is not a number, sets no car position, and no
    // exception reaches the test.
    assertNull(Map.locCarOther);
  }

  @Test
  public void parametersSeedThePreferencesAndCountDownTheGpsPrompt()
  {
    assertEquals(1, preferences().getInt("used", 0));
    assertEquals(180, preferences().getInt("free", 0));
    assertTrue(preferences().getBoolean("drawdelivery", false));
    assertEquals(300, preferences().getInt("showgpsoptimizeping", 0));
    // These are the values AppHost puts in Parameters' statics, already written to the preferences
    // at launch.
    assertFalse(preferences().getBoolean("legal100", true));
    new Parameters();
    // Building a Parameters raises the stored use count by one.
    assertEquals(2, preferences().getInt("used", 0));

    Parameters.showGPSOptimize(false);
    for (int i = 0; i < 300; i++)
      assertFalse(Parameters.showGPSOptimize());
    assertEquals(0, preferences().getInt("showgpsoptimizeping", -1));
    assertTrue(Parameters.showGPSOptimize());
    Parameters.showGPSOptimize(true);
    // Turning the prompt on makes the next call return true at once.
    assertTrue(Parameters.showGPSOptimize());
  }

  @Test
  public void billingItemsAreNamedPerStore()
  {
    // The item name is matched without regard to case and mapped to the store's lower-case id. An
    // unknown item, or a null store, gives null.
    assertEquals("remove_ads", BillingItems.getItemID("REMOVE_ADS", new GoogleInApp(host.activity(), host.activity())));
    assertNull(BillingItems.getItemID("gold", new GoogleInApp(host.activity(), host.activity())));
    assertNull(BillingItems.getItemID("remove_ads", null));
  }

  @Test
  public void geoTreeShowsZonesWithinItsMarginsOfTheView()
  {
    GoogleDrawer drawer = new GoogleDrawer("margins", new GoogleMap(), null, 100);
    GeoTree tree = drawer.getGeoTree();
    // Keys are coordinates times 100, so the view from 48.50 to 48.60 and 2.00 to 2.10 covers
    // latitude keys 4850 to 4860 and longitude keys 200 to 210.
    for (int lat : new int[] {4847, 4848, 4861, 4862})
      tree.put(lat, 205, new GeoTreeZone("margins", drawer));
    tree.put(4855, 197, new GeoTreeZone("margins", drawer));
    tree.put(4855, 198, new GeoTreeZone("margins", drawer));
    List<String> shown = new ArrayList<String>();
    tree.visibilityProcess(new LatLngBounds(new LatLng(48.50, 2.00), new LatLng(48.60, 2.10)), new GeoTree.boundsListener()
    {
      // Every listener method returns true, and the end callback passes its value back, so the
      // walk reports every zone it finds.
      public boolean contentDetected(GeoTreeZone z) { shown.add(z.latKey + "," + z.lngKey); return true; }
      public boolean offContentDetected(GeoTreeZone z) { return true; }
      public boolean endofDetection(boolean v) { return v; }
    });
    // Zones two keys south or west of the view and one key north are shown, while those one key
    // further out are not. The zones come in latitude order.
    assertEquals("[4848,205, 4855,198, 4861,205]", shown.toString());
  }

  static GoogleMarker marker(LatLng at)
  {
    // Only a position is set, which is all the drawer needs to place the marker.
    GoogleMarker element = new GoogleMarker();
    element.options = new MarkerOptions().position(at);
    return element;
  }

  static boolean shows(GoogleMap map, LatLng at)
  {
    // Copies the marker list before scanning it, since the drawer thread adds and hides markers
    // meanwhile.
    for (Marker marker : new ArrayList<Marker>(map.markers))
      if (marker.isVisible() && marker.getPosition().equals(at))
        return true;
    return false;
  }

  /** The drawer task is inside a walk, waiting for the main thread to draw a zone. */
  static boolean drawerWaitsForTheMainThread(String name)
  {
    // Finds the drawer's thread by its name and checks that it is blocked inside contentDetected,
    // that is, in the middle of a walk.
    for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
      if (thread.getKey().getName().equals("[" + name + "]GEODRAWER") && thread.getKey().getState() == Thread.State.WAITING)
        for (StackTraceElement frame : thread.getValue())
          if (frame.getMethodName().equals("contentDetected"))
            return true;
    return false;
  }

  @Test
  public void geoTreeDrawerDrawsARefreshAskedForDuringAWalkAndRedrawsOnANewMap() throws InterruptedException
  {
    LatLng here = new LatLng(48.855, 2.353), there = new LatLng(48.905, 2.403);
    GoogleMap map = new GoogleMap();
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(here, 15f));
    GoogleDrawer drawer = new GoogleDrawer("walk", map, null, 100);
    // 48.855, 2.353 falls in cell 4885, 235 and 48.905, 2.403 in cell 4890, 240, so each cell
    // holds one marker.
    drawer.getGeoTree().put(4885, 235, marker(here));
    drawer.getGeoTree().put(4890, 240, marker(there));
    drawer.refreshVisibility();
    long end = System.currentTimeMillis() + 20000;
    // The test thread is the main thread and is not idled here, so the drawer stays blocked in its
    // first walk. The loop waits at most 20 s for that state.
    while (!drawerWaitsForTheMainThread("walk") && System.currentTimeMillis() < end)
      Thread.sleep(5);
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(there, 15f));
    // The refresh is asked for while the walk is still running. waitFor then runs the main thread,
    // and the drawer must end showing only the new spot.
    drawer.refreshVisibility();
    host.waitFor(() -> shows(map, there) && !shows(map, here));

    GoogleMap newMap = new GoogleMap();
    newMap.moveCamera(CameraUpdateFactory.newLatLngZoom(there, 15f));
    // After the map changes, a refresh must draw the zone again on the new map. terminate then
    // ends the drawer's thread.
    drawer.setGoogleMap(newMap);
    drawer.refreshVisibility();
    host.waitFor(() -> shows(newMap, there));
    drawer.terminate();
  }

  @Test
  public void placeReferenceIsKeptInTheDatabaseDetails()
  {
    SSSQLite database = new SSSQLite(host.activity(), "references.db", null, 1, false);
    database.start();
    GoogleDrawer drawer = new GoogleDrawer("geotreeparkings", new GoogleMap(), database, 100);
    GoogleMarker parking = new GoogleMarker();
    parking.reference = "ref-lobau";
    parking.options = new MarkerOptions().position(new LatLng(48.855, 2.353)).title("Parking Lobau").snippet("Open 24h");
    drawer.getGeoTree().put(4885, 235, parking);
    GoogleMarker noSnippet = new GoogleMarker();
    noSnippet.reference = "ref-baudoyer";
    noSnippet.options = new MarkerOptions().position(new LatLng(48.856, 2.355)).title("Parking Baudoyer");
    // Both markers go into the same cell, so the zone read back holds them in insertion order.
    drawer.getGeoTree().put(4885, 235, noSnippet);

    GeoTreeZone loaded = drawer.getDatabase().loadZoneWithElements(4885, 235);
    GoogleMarker first = (GoogleMarker) loaded.get(0), second = (GoogleMarker) loaded.get(1);
    assertEquals("ref-lobau", first.reference);
    assertEquals("Open 24h", first.options.getSnippet());
    assertEquals("ref-baudoyer", second.reference);
    // A marker saved without a snippet is read back with an empty snippet, not null.
    assertEquals("", second.options.getSnippet());
  }

  @Test
  public void placeDetailsAreLeftAloneWhenTheServiceDoesNotFindThePlace()
  {
    GoogleMarker unknown = new GoogleMarker();
    unknown.reference = "ref-unknown";
    unknown.options = new MarkerOptions().title("Parking").snippet("before");
    List<String> received = new ArrayList<String>();
    PlaceDetailsRequester requester = new PlaceDetailsRequester(unknown, (cmd, param) -> received.add(cmd));
    // The request runs as an AsyncTask, so the test waits until it has finished.
    host.waitFor(() -> requester.getStatus() == AsyncTask.Status.FINISHED);
    assertTrue(received.isEmpty());
    // A reference the service does not know triggers no callback and leaves the snippet as it was.
    assertEquals("before", unknown.options.getSnippet());
  }

  @Test
  public void csvRowsWithoutAGeocodedAddressAreRejectedForDeliveriesOnly()
  {
    SSLivraisonCSVProcessor deliveries = new SSLivraisonCSVProcessor(new android.location.Geocoder(host.app));
    deliveries.process("livraison.csv", host.activity(), "TEST", "livraison");
    // The geocoder finds nothing by default, so only one delivery row is kept; parking rows are
    // all kept, with a null first field and the address in field 4.
    assertEquals(1, deliveries.data.size());
    SSParkingCSVProcessor parkings = new SSParkingCSVProcessor(new android.location.Geocoder(host.app));
    parkings.process("parking.csv", host.activity(), "TEST", "parking");
    assertEquals(4, parkings.data.size());
    assertNull(parkings.data.get(1)[0]);
    assertEquals("Place de l'Hotel de Ville, Paris", parkings.data.get(1)[4]);
    // The failure applies only to lookups by name, and delivery import still keeps a single row.
    // Passing null clears the failure.
    DeviceGeocoder.failWith(new IOException("network unreachable"));
    deliveries = new SSLivraisonCSVProcessor(new android.location.Geocoder(host.app));
    deliveries.process("livraison.csv", host.activity(), "TEST", "livraison");
    assertEquals(1, deliveries.data.size());
    DeviceGeocoder.failWith(null);

    Address found = new Address(Locale.FRANCE);
    found.setLatitude(48.86);
    found.setLongitude(2.35);
    DeviceGeocoder.answer(Collections.singletonList(found));
    deliveries = new SSLivraisonCSVProcessor(new android.location.Geocoder(host.app));
    deliveries.process("livraison.csv", host.activity(), "TEST", "livraison");
    // Once every address is found, all four delivery rows are kept, with the address in field 8.
    assertEquals(4, deliveries.data.size());
    assertEquals("12.5", deliveries.data.get(1)[6]);
    assertEquals("12 Rue de Rivoli", deliveries.data.get(1)[8]);
  }

  @Test
  public void logLinesReachTheAndroidLogUntilTurnedOff()
  {
    // a development build keeps the default backend; the production build's HomeActivity turns it off
    ReflectionHelpers.setStaticField(Log.class, "logger", new Log.AndroidLogger());
    Log.w("PMN", "development line");
    Log.off();
    Log.w("PMN", "production line");
    // ShadowLog records what reaches android.util.Log. After off, the backend is null, so only the
    // first line is recorded.
    assertEquals(1, ShadowLog.getLogsForTag("PMN").size());
    assertEquals("development line", ShadowLog.getLogsForTag("PMN").get(0).msg);
  }
}
