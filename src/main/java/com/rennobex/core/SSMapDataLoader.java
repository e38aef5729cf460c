/*
 * Loads parking and delivery data into SQLite from bundled CSV files and exposes static cursors
 * over the two tables. The constructor stores itself as the static instance. Outside release
 * builds, when the database is not yet loaded, it builds both tables from parking.csv and
 * livraison.csv and then calls copyToAssets. openCursors must run after construction and before
 * closeCursors, because both rely on instance and on the static cursor fields.
 */
package com.rennobex.core;

import android.app.Activity;
import android.database.Cursor;
import android.location.Geocoder;

import com.rennobex.parkmenow.ServiceActivity;
import com.rennobex.util.Log;

import java.io.IOException;

public class SSMapDataLoader 
{
	public static final String QUERY_PARKINGS = "parking";
	public static final String QUERY_DELIVERIES = "livraison";
	public static final int DATA_PARKING_NB_COLUMN = 50;
	
	public static Cursor parkings = null;
	public static Cursor deliveries = null;
	
	private static SSMapDataLoader instance = null;
	
	private SSParkingCSVProcessor parkingLoader = null;
	private SSLivraisonCSVProcessor livraisonLoader = null;
	
	private Geocoder mGeocoder;
	public SSSQLite database;
	
	static final int MAX_RESULT = 1;
	
	public SSMapDataLoader(Activity activity, SSSQLite db)
	{
		this.database = db;
		// Set before the release check, so openCursors also works in release builds.
		instance = this;
		
		// Release builds create no geocoder and import no CSV, using the database as it stands.
		if(ServiceActivity.getInstance().isRelease())
			return;
		
		mGeocoder = new Geocoder(activity);
		
		Log.d("MAPDATA", "Create or load database: " + database.getDatabase().getPath());
		
		// On charge les fichiers csv si la table n'est pas chargee
		if(!database.loaded)
		{ 
			buildSQLiteFromFile(activity);
			try { database.copyToAssets(); }
			catch(IOException e){ Log.e("MAPDATA", "Copy to assets error");e.printStackTrace(); }
		}
	}
	
	public static SSMapDataLoader getInstance()
	{
		return instance;
	}
	
	public static void openCursors()
	{
		// Each table is read with all columns; the table names double as the query constants.
		parkings = instance.querySQLite(QUERY_PARKINGS);
		deliveries = instance.querySQLite(QUERY_DELIVERIES);
	}
	
	public static void closeCursors()
	{
		parkings.close();
		deliveries.close();
	}
	
	public Cursor querySQLite(String base)
	{
		return database.getDatabase().query(base, new String[]{"*"}, null, null, null, null, null);
	}
	
	public void buildSQLiteFromFile(Activity activity)
	{
		// Parkings are loaded before deliveries, and both processors share one geocoder. Each
		// reads its file, tagged with the table name, then writes its rows through toSQLite.
		this.parkingLoader = new SSParkingCSVProcessor(mGeocoder);
		this.parkingLoader.process("parking.csv", activity, "MAPDATA", QUERY_PARKINGS);
		this.parkingLoader.toSQLite(this.database.getDatabase());

		this.livraisonLoader = new SSLivraisonCSVProcessor(mGeocoder);
		this.livraisonLoader.process("livraison.csv", activity, "MAPDATA", QUERY_DELIVERIES);		
		this.livraisonLoader.toSQLite(this.database.getDatabase());
	}
}
