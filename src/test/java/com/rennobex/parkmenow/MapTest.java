/*
 * Robolectric tests of the map screen. Each test reaches Map through the parking button or a
 * shared link, moves the camera, and uses waitFor to let the app's background loaders add markers
 * to Map.gMap. markers picks the visible markers by icon resource, so parkings, delivery areas,
 * free places and cars are told apart by their drawable. The tests also follow the info window,
 * navigation, place sharing, the parked car and incoming share links.
 */
package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.rennobex.core.geotree.GeoTree;
import com.rennobex.core.geotree.google.GoogleDrawer;
import com.rennobex.parkmenow.modules.Map;
import com.rennobex.parkmenow.modules.SocialShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest
{
  AppHost host;

  @After
  public void close()
  {
    host.stop();
  }

  /**
   * Iterates over a copy of the marker list, so markers added by loaders while it runs do not
   * disturb the loop; only visible markers with the given icon are kept.
   */
  static List<Marker> markers(int icon)
  {
    List<Marker> found = new ArrayList<Marker>();
    for (Marker marker : new ArrayList<Marker>(Map.gMap.markers))
      if (marker.isVisible() && marker.getIcon().resourceId == icon)
        found.add(marker);
    return found;
  }

  void openMap()
  {
    // A fix comes first, so the map opens with a known position.
    host.fix(48.8566, 2.3522, 0f, 5f);
    host.activity().findViewById(R.id.btn_parking).performClick();
    host.idle();
  }

  @Test
  public void mapShowsParkingsAroundTheCameraAndTheirDetails()
  {
    host = AppHost.start();
    openMap();
    assertTrue(host.activity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof Map);
    Map.gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8566, 2.3522), 15f));
    // Parkings load in the background, so the test waits for at least five parking markers around
    // the camera.
    host.waitFor(() -> markers(R.drawable.logo_parking).size() >= 5);

    Marker parking = null;
    for (Marker marker : markers(R.drawable.logo_parking))
      if (marker.getTitle().equals("Parking Hotel de Ville"))
        parking = marker;
    Map.getInstance().onMarkerClick(parking);
    // The info window's details come from a later request, so the test waits until the content
    // holds the phone number before checking its lines.
    parking.showInfoWindow();
    host.waitFor(() -> Map.gMap.infoWindow != null
        && ((TextView) Map.gMap.infoWindow.findViewById(R.id.iw_content)).getText().toString().contains("Phone: +33 1 40 00 00 01"));
    assertEquals("Parking Hotel de Ville", ((TextView) Map.gMap.infoWindow.findViewById(R.id.iw_title)).getText().toString());
    assertTrue(((TextView) Map.gMap.infoWindow.findViewById(R.id.iw_content)).getText().toString().startsWith("Address: 1 Place de l'Hotel de Ville"));

    Map.getInstance().onInfoWindowClick(parking);
    Intent navigate = shadowOf(host.activity()).getNextStartedActivity();
    // Clicking the info window starts navigation to the parking's coordinates, given as a
    // google.navigation URI.
    assertEquals("google.navigation:q=48.8564,2.352", navigate.getData().toString());
  }

  @Test
  public void parkingSearchCoversEveryCellOfAViewSouthOfTheEquator()
  {
    host = AppHost.start();
    openMap();
    // The camera is put south of the equator, where latitudes are negative.
    Map.gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-33.87, 151.21), 15f));
    LatLngBounds view = Map.gMap.getProjection().getVisibleRegion().latLngBounds;
    GeoTree cells = ((GoogleDrawer) ReflectionHelpers.getField(Map.getInstance(), "parkingsGMapDrawer")).getGeoTree();
    host.waitFor(() -> {
      // Cells are keyed by the floor of the coordinate times 100, so -33.875 lies in cell -3388;
      // an int cast alone would give -3387. The wait ends only when every cell of the visible
      // bounds has a zone in the tree.
      for (int lat = (int) Math.floor(view.southwest.latitude * 100); lat <= Math.floor(view.northeast.latitude * 100); lat++)
        for (int lng = (int) Math.floor(view.southwest.longitude * 100); lng <= Math.floor(view.northeast.longitude * 100); lng++)
          if (cells.get(lat, lng) == null)
            return false;
      return true;
    });
  }

  @Test
  public void mapShowsTheShippedDeliveryAreas()
  {
    host = AppHost.start();
    openMap();
    Map.gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.8566, 2.3522), 15f));
    // Delivery areas are told apart by colour: four yellow and two red markers, the red ones
    // titled as night areas.
    host.waitFor(() -> markers(R.drawable.dot44_yellow).size() == 4 && markers(R.drawable.dot44_red).size() == 2);
    assertEquals("Night delivery area", markers(R.drawable.dot44_red).get(0).getTitle());
  }

  @Test
  public void mapShowsFreePlacesSharedByOthersButNotConsumedOnes()
  {
    host = AppHost.start();
    // Two places are shared, and the wait holds until the server has stored both.
    ServiceActivity.getInstance().getPlacesBroadcaster().broadcastNewPlace(new LatLng(48.8570, 2.3530));
    ServiceActivity.getInstance().getPlacesBroadcaster().broadcastNewPlace(new LatLng(48.8580, 2.3540));
    host.waitFor(() -> AppHost.parkingServer.places().size() == 2);
    // The longitude differs by 0.0001 from the second shared place, yet the server count drops to
    // one, so consuming matches that place.
    ServiceActivity.getInstance().getPlacesBroadcaster().consumePlace(new LatLng(48.8580, 2.3541));
    host.waitFor(() -> AppHost.parkingServer.places().size() == 1);
    openMap();
    // A fix near the shared place is given after the map opens, and exactly one free-place marker
    // must appear at the unconsumed place.
    host.fix(48.8567, 2.3523, 0f, 5f);
    host.waitFor(() -> markers(R.drawable.dot44_green).size() == 1);
    assertEquals(new LatLng(48.8570, 2.3530), markers(R.drawable.dot44_green).get(0).getPosition());
    assertEquals("Free place", markers(R.drawable.dot44_green).get(0).getTitle());
  }

  @Test
  public void findOpensTheMapOnTheParkedCarWhichFollowsTheService()
  {
    host = AppHost.start();
    host.fix(48.8600, 2.3400, 0f, 5f);
    // The car is parked at the fix, and the locate button opens the map centred on it with a
    // single marker of the user's own car.
    host.activity().findViewById(R.id.btn_set).performClick();
    host.activity().findViewById(R.id.btn_locate).performClick();
    host.idle();
    assertEquals(new LatLng(48.8600, 2.3400), Map.gMap.getCameraPosition().target);
    List<Marker> car = markers(R.drawable.marker_car_mine);
    assertEquals(1, car.size());
    assertEquals(new LatLng(48.8600, 2.3400), car.get(0).getPosition());

    // After unparking through a service command, the next fix must remove the car marker.
    host.activity().sendCmd("unpark", null);
    host.fix(48.8601, 2.3401, 1f, 5f);
    assertTrue(markers(R.drawable.marker_car_mine).isEmpty());
  }

  @Test
  public void sharedLinkOpensTheOtherPersonsMarkers()
  {
    // The link carries groups of four space-separated fields: type, latitude, longitude and title,
    // with '+' for spaces. Here type 1 is the person's position and type 2 the car.
    Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(
        SocialShare.SHARE_URL + "%201%2048.85%202.35%20My+position%202%2048.86%202.36%20My+car%20"));
    host = AppHost.start(link);
    assertTrue(host.activity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof Map);
    assertEquals("My car", markers(R.drawable.marker_car_other).get(0).getTitle());
    assertEquals("My position", markers(R.drawable.marker_guy_other).get(0).getTitle());
    // The coordinates are compared as floats, and the camera centres on the car's position.
    assertEquals(new LatLng(48.86f, 2.36f), Map.gMap.getCameraPosition().target);

    // once the markers are released, a link that only refocuses the map leaves them to the next view
    Map.getInstance().releaseMarkers();
    host.activity().handleSendUrl(link);
    // The car position stays in Map's static field for the next view.
    assertEquals(new LatLng(48.86f, 2.36f), Map.locCarOther);
  }

  @Test
  public void linkOpenedWhileTheAppRunsReachesTheRunningHomeScreen()
  {
    host = AppHost.start();
    Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(SocialShare.SHARE_URL + "%202%2048.86%202.36%20My+car%20"));
    ActivityController<HomeActivity> copy = Robolectric.buildActivity(HomeActivity.class, link);
    // A second HomeActivity that is not the task root finishes as soon as it is created, and it
    // forwards the link as a started activity.
    shadowOf(copy.get()).setIsTaskRoot(false);
    copy.create();
    assertTrue(copy.get().isFinishing());
    // Android pauses the root, hands it the forwarded intent and resumes it
    host.home.pause().newIntent(shadowOf(copy.get()).getNextStartedActivity()).resume();
    host.idle();
    assertTrue(host.activity().getSupportFragmentManager().findFragmentById(R.id.container) instanceof Map);
    assertEquals("My car", markers(R.drawable.marker_car_other).get(0).getTitle());
  }
}
