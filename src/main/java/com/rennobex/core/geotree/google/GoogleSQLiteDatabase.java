/*
 * Stores geo tree zones and their marker elements in two SQLite tables whose names start with
 * getName(): one zone row per (LAT, LNG) grid key, and element rows keyed by zone id and position.
 * The constructor creates the tables when missing, trims the oldest zones until the element count
 * fits maxElements, and starts a background saver. Each write and the trim call save(), which only
 * raises a flag. The saver checks that flag every ten seconds and then runs copyToAssets on the UI
 * thread. loadZoneWithElements rebuilds a zone and its markers from these rows, restoring icons
 * from the element type.
 */
package com.rennobex.core.geotree.google;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rennobex.core.SSSQLite;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.core.geotree.GeoTreeDatabase;
import com.rennobex.core.geotree.GeoTreeElement;
import com.rennobex.core.geotree.GeoTreeZone;
import com.rennobex.parkmenow.HomeActivity;
import com.rennobex.parkmenow.R;
import com.rennobex.parkmenow.modules.Map;
import com.rennobex.util.Log;

import java.io.IOException;

public class GoogleSQLiteDatabase  extends GeoTreeDatabase {

	public static final int DEFAULT_MAX_ELEMENTS=1000000;

	private SSSQLite db = null;

	/**
	 * Upper bound on rows in the element table, enforced only here at construction by dropping
	 * whole zones.
	 */
	private int maxElements = DEFAULT_MAX_ELEMENTS;

	public GoogleSQLiteDatabase(String name, GoogleDrawer drawer,SSSQLite db,int maxElements) {
		super(name, drawer);
		this.maxElements = maxElements;
		this.db = db;
		dbInit(this.db.getDatabase());
		// The saver starts after dbInit, so the flag raised by the trim is already set for its
		// first check.
		new DBSaver().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
		save();
	}

	public GoogleSQLiteDatabase(String name, GoogleDrawer drawer,SSSQLite db) {
		this(name, drawer, db, DEFAULT_MAX_ELEMENTS);
	}

	private void dbInit(SQLiteDatabase db) {

		try {
			// A one-row probe of the zone table; any SQLiteException, such as a missing table, is
			// taken to mean both tables must be created.
			db.query(getName()+"zone", new String[]{"*"}, null, null, null, null, null, "1").close();
			Log.w("["+getName()+"]GoogleSQLDB","Tables "+getName()+" already exists");
		} catch(SQLiteException se) {
			Log.i("["+getName()+"]GoogleSQLDB",se.getMessage()+" -> create geo tree database");

			// Column order matters: pushZone inserts by position and loadZoneWithElements reads ID
			// as column 2.
			String CREATE_ZONE_TABLE ="CREATE TABLE "
					+ getName()+"zone"+"(LAT INT, LNG INT, ID INT, DATE INT, DISP INT, PRIMARY KEY(LAT ASC, LNG ASC));" ;
			db.execSQL(CREATE_ZONE_TABLE);
			// Columns by index are ZONEID 0, LAT 1, LNG 2, NAME 3, DETAILS 4, TYPE 5, as the
			// loader reads them; the key rejects a second element at the same position in the same
			// zone.
			String CREATE_ELEMENTS_TABLE ="CREATE TABLE "
					+ getName()+"element"+"(ZONEID INT, LAT NUM, LNG NUM, NAME TEXT, DETAILS TEXT, TYPE INT, PRIMARY KEY(ZONEID ASC, LAT ASC, LNG ASC));" ;
			db.execSQL(CREATE_ELEMENTS_TABLE);
		}
		int count = 0 ;
		// Each pass recounts and, when over the limit, deletes the zone with the smallest DATE and
		// its elements. Example: limit 1000, count 1200, oldest zone holding 150 elements: the
		// count drops to 1050, and a second pass removes the next oldest.
		do {
			Cursor mCount= db.rawQuery("select count(*) from "+getName()+"element", null);
			mCount.moveToFirst();
			count= mCount.getInt(0);
			Log.d("["+getName()+"]GoogleSQLDB","Count elements: "+count+"/"+maxElements);
			mCount.close();
			if(count>maxElements) {
				// drop the oldest zone and its elements until the limit is respected
				Cursor c = db.query(true,getName()+"zone", new String[]{"ID","DATE"}, null, null, null, null, "DATE ASC", "1");
				c.moveToFirst();
				int id = c.getInt(0);
				c.close();
				Log.d("["+getName()+"]GoogleSQLDB","Delete zone id: "+ id);
				db.delete(getName()+"element", "ZONEID=?", new String[]{""+id});
				db.delete(getName()+"zone", "ID=?", new String[]{""+id});
			}
		} while( count > maxElements);
		save();
	}

	@Override
	public boolean pushZone(GeoTreeZone zone) {
		// The save flag is raised before the write, so it is set even when the insert fails.
		save();
		String insertZone ="INSERT INTO "
				+ getName()+"zone"+" VALUES("+zone.latKey+","+zone.lngKey+","+zone.getId()+","+zone.getTime()+",0);" ;
		try {
			db.getDatabase().execSQL(insertZone);
			return true;
		} catch(SQLiteConstraintException sce) {
			Log.d("["+getName()+"]GoogleSQLDB","This zone ("+zone.latKey+","+zone.lngKey+") already in database");
			return false;
		} 
	}

	@Override
	public boolean pushElement(GeoTreeElement element,GeoTreeZone zone) {
		save();
		// Only GoogleMarker elements with options and a position fit here; the cast fails for
		// other types.
		GoogleMarker elem = (GoogleMarker)element;
		String details = elem.options.getSnippet();
		// the reference is stored inside the details column
		if(elem.reference != null)
			details+="[reference="+elem.reference+"]";
		String insertElem ="INSERT INTO "
				+ getName()+"element"+" VALUES(?,?,?,?,?,?);" ;
		try {
			// String.valueOf stores a null title or details as the text null, and the loader turns
			// a details value of null back into an empty snippet.
			db.getDatabase().execSQL(insertElem, new Object[]{zone.getId(), elem.options.getPosition().latitude, elem.options.getPosition().longitude, String.valueOf(elem.options.getTitle()), String.valueOf(details), elem.type});
			return true;
		} catch(SQLiteConstraintException sce) {
			Log.d("["+getName()+"]GoogleSQLDB",sce.getMessage());
			Log.d("["+getName()+"]GoogleSQLDB","This element \""+elem.options.getTitle()+"\" already in database");
			return false;
		}
	}

	@Override
	public boolean updateElement(GeoTreeElement element) {
		save();
		GoogleMarker elem = (GoogleMarker)element;
		// the reference is kept inside the details column, as pushElement stores it
		String details = elem.options.getSnippet();
		if(elem.reference != null)
			details+="[reference="+elem.reference+"]";
		String insertElem ="UPDATE OR REPLACE "
				+ getName()+"element SET NAME = ?, DETAILS = ? WHERE LAT = ? AND LNG = ? ;" ;
		try {
			db.getDatabase().execSQL(insertElem, new Object[]{String.valueOf(elem.options.getTitle()), String.valueOf(details), elem.options.getPosition().latitude, elem.options.getPosition().longitude});
			return true;
		} catch(SQLiteConstraintException sce) {
			Log.d("["+getName()+"]GoogleSQLDB",sce.getMessage());
			Log.d("["+getName()+"]GoogleSQLDB","\""+elem.options.getTitle()+"\" update failed");
		}
		return false;
	}

	@Override
	public GeoTreeZone loadZoneWithElements(int lat, int lng) {
		Cursor c;
		Log.d("["+getName()+"]GoogleSQLDB","loadZoneWithElements("+lat+","+lng+")");
		try {
			c = db.getDatabase().query(true,getName()+"zone", new String[]{"*"}, "LAT="+lat+" AND LNG="+lng, null, null, null, null, "1");
		} catch(SQLiteException se) {
			Log.d("["+getName()+"]GoogleSQLDB","Zone not found("+lat+","+lng+")");
			return null;
		}
		if(c.moveToFirst()) {
			int id = c.getInt(2);
			c.close();
			Log.d("["+getName()+"]GoogleSQLDB","Zone "+id+" found("+lat+","+lng+")");
			GeoTreeZone zone = new GeoTreeZone(getName(), this.drawer);
			zone.latKey = lat;
			zone.lngKey = lng;
			try {
				c = db.getDatabase().query(getName()+"element", new String[]{"*"}, "ZONEID="+id, null, null, null, null);
			} catch(SQLiteException se) {
				Log.d("["+getName()+"]GoogleSQLDB","Elements not found("+lat+","+lng+")");
				return zone;
			}
			Log.d("["+getName()+"]GoogleSQLDB","nb element in this zone: "+c.getCount());
			while(c.moveToNext()) {
				GoogleMarker m = new GoogleMarker();
				String details = c.getString(4);if(details==null) details = "null";
				// Example: details "Free spot[reference=ab]": the tag starts at 9, the reference
				// runs from 20 up to the next ], giving ab, and details becomes "Free spot".
				int start = details.indexOf("[reference=");
				if(start!=-1) {
					String tag = "[reference=";
					start = start+tag.length();
					int stop = details.indexOf(']', start);
					m.reference = details.substring(start, stop) ;
					details = details.substring(0,start-tag.length())+details.substring(stop+1,details.length());
				}
				if(details.equals("null")) details="";
				m.options = new MarkerOptions()
				.position(new LatLng(c.getDouble(1), c.getDouble(2)))
				.title(c.getString(3))
				.snippet(details)
				.visible(true)
				;
				m.type = c.getInt(5);
				// Parking only gets its icon; the two delivery types also replace title and
				// snippet with localized strings; other types keep the stored text and the default
				// marker icon.
				switch(m.type) {
					case GoogleMarker.TYPE_PARKING:
						m.options = m.options.icon(Map.marker_parking);
					break;
					case GoogleMarker.TYPE_DELIVERY:
						m.options = m.options
								.icon(Map.marker_ok)
								.title(HomeActivity.getInstance().getString(R.string.delivery_title))
								.snippet(HomeActivity.getInstance().getString(R.string.delivery_comment))
						;
					break;
					case GoogleMarker.TYPE_DELIVERY_NIGHT:
						m.options = m.options
								.icon(Map.marker_ko)
								.title(HomeActivity.getInstance().getString(R.string.delivery_night_title))
								.snippet(HomeActivity.getInstance().getString(R.string.delivery_night_comment))
						;
					break;
					default:
					break;
				}

				// add() invalidates the zone, so the first setVisible on a loaded zone draws all
				// its markers.
				zone.add(m);
				Log.d("["+getName()+"]GoogleSQLDB","added: "+c.getString(3));
			}
			c.close();
			return zone;
		}
			Log.d("["+getName()+"]GoogleSQLDB","Zone not found("+lat+","+lng+")");
			c.close();
			return null;
	}

	/**
	 * Written by callers of save() on any thread and read by the saver thread.
	 */
	private volatile boolean postSave = false;

	@Override
	public void save() {
		// Only marks work; saves within one ten-second interval lead to a single copy.
		postSave= true;
	}

	private class DBSaver extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... none) {
			Thread.currentThread().setName("DBSaver");
			// The loop has no exit, so this task holds one executor thread for as long as it runs.
			while(true) {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(postSave) {
					// The copy runs in onProgressUpdate, on the UI thread. The flag is cleared
					// before publishing, so a save() after that is copied on the next pass.
					postSave= false;
					publishProgress();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Void... none) {
			try {
				// A failed copy is only logged; the flag is already cleared, so the copy runs
				// again only after another save().
				db.copyToAssets();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPostExecute(Void none) {
		}
	}


}
