package com.rennobex.parkmenow;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service: it answers both lookups, by position and by name, with the
 * addresses a test gives it (Robolectric's own answers only by position), or fails by name as the
 * network does when a test says so.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder
{
  /**
   * Static because Robolectric makes a shadow for each Geocoder, and every one of them must see
   * what the test set. reset() restores the defaults at each launch.
   */
  static List<Address> addresses = new ArrayList<Address>();
  static IOException failure = null;

  public static void answer(List<Address> found)
  {
    addresses = found;
  }

  public static void failWith(IOException error)
  {
    failure = error;
  }

  @Implementation
  protected List<Address> getFromLocation(double latitude, double longitude, int maxResults)
  {
    // Capped at maxResults. With nothing answered the list is empty.
    return addresses.subList(0, Math.min(maxResults, addresses.size()));
  }

  @Implementation
  protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException
  {
    // Only lookups by name fail; lookups by position still answer.
    if (failure != null)
      throw failure;
    return addresses.subList(0, Math.min(maxResults, addresses.size()));
  }

  public static void reset()
  {
    // A new list rather than clear(), so the list given to answer(), such as a singletonList, is
    // never modified.
    addresses = new ArrayList<Address>();
    failure = null;
  }
}
