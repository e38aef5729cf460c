/*
 * Wraps SQLiteOpenHelper so that the database can be seeded from a file of the same name in the
 * app's external files directory, copied into the app's databases directory when the object is
 * built, and copied back out with copyToAssets. Each constructor stores itself in a static field.
 * The constructor sets loaded unless the copy throws. start() must be called before getDatabase()
 * returns a database, because it opens the writable database and caches it.
 */
package com.rennobex.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennobex.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SSSQLite extends SQLiteOpenHelper implements DatabaseErrorHandler {

	/**
	 * Only logs the corruption; the first constructor passes it to the helper.
	 */
	public static class SSDatabaseErrorHandler implements DatabaseErrorHandler {
	
		@Override
		public void onCorruption(SQLiteDatabase dbObj) {
			Log.e("DATABASE", "onCorruption");
		}
	}
	
	public static SSDatabaseErrorHandler errorHandler = new SSDatabaseErrorHandler();
	/**
	 * Every construction overwrites this field, so it holds the most recently built helper.
	 */
	private static SSSQLite instance = null;
	private SQLiteDatabase db = null;
	private String name = null;
	private String path = null;
	private Context mContext = null;
	/**
	 * Stays false only when the copy from external storage threw an IOException.
	 */
	public boolean loaded = false;

	@SuppressLint("SdCardPath")
	public SSSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, boolean fromAssets) {
		super(context, name, factory, version, errorHandler);
		instance = this;
		this.name = name;
		this.mContext = context;
		// The path is built from the package name; onCreate later replaces it with the real path
		// from SQLite.
		path = "/data/data/" + mContext.getPackageName() + "/databases/" + this.name;
		
		// The copy runs before anything opens the database, so any existing file at path is
		// overwritten.
		if (fromAssets)
		{
			try {
				copyFromAssets();
				loaded = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			loaded = true;
		}
	}

	@SuppressLint("SdCardPath")
	public SSSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, boolean fromAssets, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
		instance = this;
		this.name = name;
		this.mContext = context;
		path = "/data/data/" + mContext.getPackageName() + "/databases/" + this.name;
		
		if (fromAssets)
		{
			try {
				copyFromAssets();
				loaded = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			loaded = true;
		}
	}

	/**
	 * Returns the static field, which may be a helper built after this one.
	 */
	public SSSQLite getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		path = db.getPath();
		Log.d("DATABASE", "Create database: " + path);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCorruption(SQLiteDatabase dbObj) {
	}

	/**
	 * getWritableDatabase creates the file when it is absent, and onCreate runs in that case.
	 */
	public void start() {
	    db = getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return db;
	}

	public void copyFromAssets() throws IOException
	{
		Log.d("DATABASE", "copyFromAssets " + mContext.getExternalFilesDir(null).getPath() + "/" + name + " to " + path);
		// The input is opened outside the try block, so a missing source file throws before any
		// output is created.
		InputStream myInput = new FileInputStream(mContext.getExternalFilesDir(null).getPath() + "/" + name);
		OutputStream myOutput = null;
		try {
			try {
				myOutput = new FileOutputStream(path);
			} catch (FileNotFoundException e) {
				Log.w("DATABASE", "File not found: " + path);
				start();
				close();
				myOutput = new FileOutputStream(path);
			}
			// transfert bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
		        int length;
		        // read returns -1 at end of stream, which ends the loop.
		        while ((length = myInput.read(buffer))>0){
		            myOutput.write(buffer, 0, length);
		        }

		        myOutput.flush();
		} finally {
	        //Close the streams, whether the copy went through or not
	        if (myOutput != null)
	            myOutput.close();
	        myInput.close();
		}
	}

	public void copyToAssets() throws IOException
	{
		Log.d("DATABASE", "copyToAssets " + path + " to " + mContext.getExternalFilesDir(null).getPath() + "/" + name);
		// Opposite direction: the live database overwrites the copy in the external files
		// directory.
		InputStream myInput = new FileInputStream(path);
		OutputStream myOutput = null;
		try {
			myOutput = new FileOutputStream(mContext.getExternalFilesDir(null).getPath() + "/" + name);
			// transfert bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
		        int length;
		        while ((length = myInput.read(buffer))>0){
		            myOutput.write(buffer, 0, length);
		        }

		        myOutput.flush();
		} finally {
	        //Close the streams, whether the copy went through or not
	        if (myOutput != null)
	            myOutput.close();
	        myInput.close();
		}
	}
}
