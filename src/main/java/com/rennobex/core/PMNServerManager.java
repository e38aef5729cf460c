/*
 * Sends parking positions to a remote web service and reads nearby places back. Each public call
 * packs its input and starts an AsyncTask on SSUnlimitedThreadExecutor.instance, so it returns
 * before the request finishes. Positions are posted to one endpoint to add a place and to another
 * to consume one. A closest-place lookup sends latitude, longitude and time with a GET and turns
 * the JSON "places" array into PMNPlace objects, which onPostExecute passes to the caller's
 * SSMasterControler. All tasks share the single jParser instance of the manager that started them.
 */
package com.rennobex.core;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.rennobex.parkmenow.PMNNetworkManager;
import com.rennobex.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PMNServerManager extends PMNNetworkManager
{
	/**
	 * JSON keys read from every server response; "success" must equal 1 for a reply to count as
	 * accepted.
	 */
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PLACES = "places";
	private static final String TAG_LATITUDE = "latitude";
	private static final String TAG_LONGITUDE = "longitude";
	
	/**
	 * The base URL comes from the "parkmenow.server" system property, or from the built-in default
	 * when it is unset, and is read once when the class loads; each endpoint appends its script
	 * name to it.
	 */
	private static String WSGET = System.getProperty("parkmenow.server", "http://parking-service.example") + "/load.php";
	private static String WSPOST = System.getProperty("parkmenow.server", "http://parking-service.example") + "/unload.php";
	private static String WSCONSUME = System.getProperty("parkmenow.server", "http://parking-service.example") + "/consume.php";
	
	// JSON parser class
	PMNJSONParser jParser = new PMNJSONParser();
	
	
	/**
	 * Carries one lookup from the caller to the background task and back: coordinates and time
	 * already turned into query strings, the callback, and the result list that doInBackground
	 * fills.
	 */
	public class ClosestRequestParameters
	{
		public String userLatitudeRequest = null;
		public String userLongitudeRequest = null;
		public String userTimeRequest = null;
		public SSMasterControler callback = null;
		public ArrayList<PMNPlace> data = null;
		
		public ClosestRequestParameters(){}
	};
	
	// list of all places
	public ArrayList<PMNPlace> placesData = new ArrayList<PMNNetworkManager.PMNPlace>();
	
	public PMNServerManager()
	{
		super();
	}
	
	
	@Override
	public void broadcastNewPlace(LatLng pos)
	{
		// Posts the position to the WSPOST endpoint; executeOnExecutor hands the task to
		// SSUnlimitedThreadExecutor.instance rather than AsyncTask's default executor, and this
		// method returns at once.
		unloadControler tmp = new unloadControler();
		LatLng [] arg = {pos};
		tmp.executeOnExecutor(SSUnlimitedThreadExecutor.instance, arg);
	}
	
	@Override
	public void broadcastNewPlace(LatLng pos, long date) {
		return;
	}

	@Override
	public void loginRequest() {
		return;
		
	}

	@Override
	public void shutDown() {
		return;
		
	}

	@Override
	public String getKindOfLogin() {
		return null;
	}


	@Override
	public Object getLoginID()
	{
		return null;
	}


	@Override
	public void getClosestPlace(PMNPlace pos, int nbClosest, SSMasterControler callback) {
		return;
	}
	
	
	@Override
	public void getClosestPlace(PMNPlace pos, SSMasterControler callback)
	{
		// Values are sent as decimal text: a position of 45.5, -73.6 becomes "45.5" and "-73.6",
		// and the time is written with Long.toString.
		ClosestRequestParameters tmp= new ClosestRequestParameters();
		tmp.userLatitudeRequest = Double.toString(pos.getLatLng().latitude);
		tmp.userLongitudeRequest = Double.toString(pos.getLatLng().longitude);
		tmp.userTimeRequest = Long.toString(pos.getTime());
		tmp.callback = callback;
		
		ClosestRequestParameters [] arg = {tmp};
		// The result reaches the callback later, from loadControler.onPostExecute, not from this
		// method.
		new loadControler().executeOnExecutor(SSUnlimitedThreadExecutor.instance, arg);
	}
	
	@Override
	public void consumePlace(LatLng pos)
	{
		// Posts the position to the WSCONSUME endpoint, with the same lat/lng form fields as
		// broadcastNewPlace.
		consumerControler tmp = new consumerControler();
		LatLng [] arg = {pos};
		tmp.executeOnExecutor(SSUnlimitedThreadExecutor.instance, arg);
	}
	
	@Override
	public void consumePlace(LatLng pos, int nbConsumed) {
		return;
	}
	
	public ArrayList<PMNNetworkManager.PMNPlace> getAllPlace()
	{
		return null;
	}
	
	public class consumerControler extends AsyncTask<LatLng , Void , Void >
	{
	    protected Void doInBackground(LatLng ... param)
	    {
			// Names the worker thread after the job, so log output and thread dumps show which
			// request is running.
			Thread.currentThread().setName("ConsumeMyPlace");
	    	
	    	LatLng position = param[0];
	    	
	    	String LAT,LNG;
	    	LAT = Double.toString(position.latitude);
	    	LNG = Double.toString(position.longitude);
	    	
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	params.add(new BasicNameValuePair("LNG", LNG));
	    	params.add(new BasicNameValuePair("LAT", LAT));
	    	
	    	// getting JSON string from URL
	    	JSONObject jsonPost = jParser.makeHttpRequest(WSCONSUME, "POST", params);
	    	// A null reply from the parser is treated as a failed HTTP request and only logged.
	    	if (jsonPost != null)
	    	{
	    		Log.d("Create POST Response", jsonPost.toString());
	    		try {
	    			// A reply without a "success" key throws JSONException, which is printed;
	    			// nothing is reported back to the caller either way.
	    			int success = jsonPost.getInt(TAG_SUCCESS);
	    			if (success == 1)
	    			{
	    				Log.d("Current position consumed :  ", "Latitude: " + LAT + ", Longitude: " + LNG);
	    			}
	    			else
	    			{
	    				Log.e("Failed to consume current position :", "Latitude: " + LAT + ", Longitude: " + LNG);
	    			}
	    		} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
	    	else
	    	{
	    		Log.e("ConsumeMyPlace", "http post error");
	    	}
	    	
	        return null;
	    }
	}
	
	public class unloadControler extends AsyncTask<LatLng , Void , Void >
	{
	    protected Void doInBackground(LatLng ... param)
	    {
			Thread.currentThread().setName("BroadcastMyPlace");
	    	LatLng position = param[0];
	    	
	    	String LAT,LNG;
	    	LAT = Double.toString(position.latitude);
	    	LNG = Double.toString(position.longitude);
	    	
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	params.add(new BasicNameValuePair("LNG", LNG));
	    	params.add(new BasicNameValuePair("LAT", LAT));
	    	
	    	// getting JSON string from URL
	    	JSONObject jsonPost = jParser.makeHttpRequest(WSPOST, "POST", params);
	    	// Same reply handling as consumerControler, except it logs under the insertion tag.
	    	if (jsonPost != null)
	    	{
	    		Log.d("Create POST Response", jsonPost.toString());
	    		try {
	    			int success = jsonPost.getInt(TAG_SUCCESS);
	    			if (success == 1)
	    			{
	    				Log.d("Current position inserted :  ", "Latitude: " + LAT + ", Longitude: " + LNG);
	    			}
	    			else
	    			{
	    				Log.e("Failed to insert current position :", "Latitude: " + LAT + ", Longitude: " + LNG);
	    			}
	    		} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
	    	else
	    	{
	    		Log.e("BroadcastMyPlace", "http post error");
	    	}
	    	
	        return null;
	    }
	}
	
	public class loadControler extends AsyncTask<ClosestRequestParameters , Void , ClosestRequestParameters >
	{
		@Override
		protected ClosestRequestParameters doInBackground(ClosestRequestParameters ... userParams)
		{
			Thread.currentThread().setName("DownloadClosestPlaces");
	    
			// A fresh list is set before the request, so the callback gets an empty list rather
			// than null when the request or parsing fails.
			userParams[0].data = new ArrayList<PMNNetworkManager.PMNPlace>();
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("LAT", userParams[0].userLatitudeRequest));
			params.add(new BasicNameValuePair("LNG", userParams[0].userLongitudeRequest));
			// TIME is sent along with LAT and LNG, taken from the PMNPlace passed to
			// getClosestPlace.
			params.add(new BasicNameValuePair("TIME", userParams[0].userTimeRequest));
			Log.d("DownloadClosestPlaces", "Dowload close to " + userParams[0].userLatitudeRequest + "," + userParams[0].userLongitudeRequest);
			
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(WSGET, "GET", params);
			if (json != null)
			{
				Log.d("Closest Places: ", json.toString());
				try {
					// When success is not 1, no place is read and the list stays empty.
					int success = json.getInt(TAG_SUCCESS);
					if (success == 1)
					{
						// places found
						// Getting Array of places
						// Local to this task, so concurrent requests never share one array.
						JSONArray closestplaces = json.getJSONArray(TAG_PLACES);
						
						// looping through all places
						for (int i = 0; i < closestplaces.length(); i++) {
							JSONObject c = closestplaces.getJSONObject(i);

							// Storing each json item in variable
							String lgn = c.getString(TAG_LONGITUDE);
							String ltn = c.getString(TAG_LATITUDE);
							
							PMNNetworkManager.PMNPlace place = new PMNNetworkManager.PMNPlace();
							// The server sends latitude and longitude as strings; a malformed one
							// ends the list there, and the places read so far still reach the callback.
							LatLng tmp = new LatLng(Double.parseDouble(ltn),Double.parseDouble(lgn));
							place.setLatLng(tmp);
							// Only the coordinates come from the server; every place gets ID 1 and
							// time 1098767.
							place.setID(1);
							place.setTime(1098767);
							
							userParams[0].data.add(place);
						}
					}

				} catch (JSONException | NumberFormatException e) {
					e.printStackTrace();
				}

			}
			else
			{
				Log.e("BroadcastMyPlace", "http get error");
			}
			
			// Returns the same parameters object, so the callback and the filled list reach
			// onPostExecute together.
			return userParams[0];
		}
		
		@Override
		protected void onPostExecute(ClosestRequestParameters param)
		{
			// AsyncTask runs this on the main thread; with no callback set, the downloaded list is
			// dropped.
			if (param.callback != null)
			{
				// The list may be empty or only partly filled if the request or parsing failed
				// part way.
				param.callback.sendCmd("broadcastplaces", param.data);
			}
		}

	}

}
