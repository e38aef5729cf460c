package com.rennobex.parkmenow;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * The device's location service as Android gives it to an app that targets SDK 30 or lower, as
 * this one does: it takes GpsStatus listeners, where Robolectric refuses them on SDK 31 and later
 * whatever the app targets.
 */
@Implements(LocationManager.class)
public class LegacyLocationManager extends ShadowLocationManager
{
  @Implementation
  @Override
  protected boolean addGpsStatusListener(GpsStatus.Listener listener)
  {
    // Takes the listener and reports success. No GPS status events are ever sent, and since
    // nothing is kept, removing does nothing.
    return true;
  }

  @Implementation
  @Override
  protected void removeGpsStatusListener(GpsStatus.Listener listener)
  {
  }
}
