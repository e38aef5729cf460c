/*
 * Runs the data import the way a development build does: the release flag is turned off on the
 * running service, and the geocoder answers every lookup with one Paris address.
 * buildSQLiteFromFile then reads the shipped CSV files and writes the parking and delivery tables
 * into the service's database. Those tables are read back through the loader's static cursors.
 */
package com.rennobex.parkmenow;

import static org.junit.Assert.assertEquals;
import android.database.Cursor;
import android.location.Address;

import com.rennobex.core.SSMapDataLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ImportTest
{
  AppHost host;

  @After
  public void close()
  {
    host.stop();
  }

  @Test
  public void developmentImportWritesGeocodedCsvRowsToSqlite()
  {
    host = AppHost.start();
    // release is set through reflection on the running service instance, before the loader is
    // built.
    ReflectionHelpers.setField(ServiceActivity.getInstance(), "release", false);
    SSMapDataLoader loader = new SSMapDataLoader(host.activity(), ServiceActivity.database);
    Address found = new Address(Locale.FRANCE);
    found.setLatitude(48.8566);
    found.setLongitude(2.3522);
    // Every address lookup returns this single result, so each imported row gets the same
    // coordinates.
    DeviceGeocoder.answer(Collections.singletonList(found));
    loader.buildSQLiteFromFile(host.activity());

    // The static cursors are filled only by openCursors, after the import has written the tables;
    // closeCursors releases them at the end.
    SSMapDataLoader.openCursors();
    Cursor parkings = SSMapDataLoader.parkings;
    assertEquals(3, parkings.getCount());
    parkings.moveToPosition(1);
    // The coordinates come back as text, exactly as the geocoder gave them.
    assertEquals("48.8566", parkings.getString(parkings.getColumnIndex("LATITUDE")));
    assertEquals("15 rue Saint-Martin, Paris", parkings.getString(parkings.getColumnIndex("ADRESSE")));
    assertEquals("3.50", parkings.getString(parkings.getColumnIndex("TARIF_1H")));
    Cursor deliveries = SSMapDataLoader.deliveries;
    assertEquals(3, deliveries.getCount());
    deliveries.moveToPosition(1);
    assertEquals("Nuit", deliveries.getString(deliveries.getColumnIndex("TYPE")));
    assertEquals("2.3522", deliveries.getString(deliveries.getColumnIndex("LONGITUDE")));
    SSMapDataLoader.closeCursors();
  }
}
