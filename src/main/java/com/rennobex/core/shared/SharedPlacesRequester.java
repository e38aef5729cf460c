/*
 * Runs a background loop that, once per cycle, has the UI thread request the closest places around
 * the last GPS location and then sleeps for refreshTimer. The background thread and
 * onProgressUpdate on the main thread share refreshLocker and endOfPublish, so each cycle waits
 * until its request has been sent. The loop stops when kill is set or Parameters.vDrawFree is
 * false, checked only between cycles.
 */
package com.rennobex.core.shared;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.parkmenow.PMNNetworkManager;
import com.rennobex.parkmenow.ServiceActivity;
import com.rennobex.parkmenow.modules.Map;
import com.rennobex.parkmenow.modules.Parameters;
import com.rennobex.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @file SharedPlacesRequester.java
 * Class to periodically ask the places broadcaster for the closest places.
 */
public class SharedPlacesRequester extends AsyncTask<Void, Void, Void> {

  /**
   * Static, so a shortened cycle applies to every instance: 60000 ms in production, 10000 ms
   * otherwise.
   */
  private static int refreshTimer = 60 * 1000/*Cycle*/;
  protected final Lock refreshLocker = new ReentrantLock();
  protected final Condition endOfPublish = refreshLocker.newCondition();
  public volatile boolean kill = false;

  public SharedPlacesRequester() {
    // Set before the task starts, so even the first sleep uses the shorter cycle.
    if(!Parameters.isVersionProd())
      refreshTimer = 10 * 1000/*Cycle*/;
    // The task starts itself here, so callers must not execute it again.
    executeOnExecutor(SSUnlimitedThreadExecutor.instance);
    Log.i("SharedPlacesRequester", "Instantiated");
  }

  @Override
  protected Void doInBackground(Void... unused) {
    Thread.currentThread().setName("SharedPlacesRequester");
    Log.i("SharedPlacesRequester", "SharedPlacesRequester Start");

    // kill is volatile, so a write from another thread is seen at the next check, which may come
    // up to one full sleep later.
    while (!kill && Parameters.vDrawFree) {
      wakeup();
      try {
        Thread.sleep(refreshTimer);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      Log.v("SharedPlacesRequester", "new cycle");
    }
    return null;
  }


  /**
   * @fn private void wakeup();
   * Publish progress and wait until the request has been sent.
   */
  private void wakeup() {
    refreshLocker.lock();
    publishProgress();
    try {
      // await releases the lock, letting onProgressUpdate take it. The lock was held since before
      // publishProgress, so the signal cannot come before this wait begins.
      endOfPublish.await();
    } catch (InterruptedException e) {
      e.printStackTrace();
    } finally {
      refreshLocker.unlock();
    }
  }

  /**
   * @fn protected void onProgressUpdate(Void... values);
   * Request the closest places around the last location, then signal the waiting thread.
   */
  @Override
  protected void onProgressUpdate(Void... values) {
    Location location;
    PMNNetworkManager.PMNPlace pos;
    refreshLocker.lock();
    // With no ServiceActivity, no request is sent, but the signal below still wakes the background
    // thread.
    if ((ServiceActivity.getInstance() != null)) {
      location = ServiceActivity.gps.getLastLocation();
      Log.d("SharedPlacesRequester", "Request close to " + location);
      pos = new PMNNetworkManager.PMNPlace();
      pos.setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
      pos.setTime(Parameters.getInstance().freeTime());
      ServiceActivity.getInstance().getPlacesBroadcaster().getClosestPlace(pos, Map.getInstance());
    }

    // The signal happens while the lock is held, as Condition requires.
    try {
      endOfPublish.signal();
    } finally {
      refreshLocker.unlock();
    }
  }
}
