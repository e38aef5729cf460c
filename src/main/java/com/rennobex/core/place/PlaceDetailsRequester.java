/*
 * Fetches the Places details for one marker's reference on a background thread, builds the
 * marker's snippet from the address, phone number, rating and website it finds, and passes the
 * marker to the listener as a "placedetails" command. The constructor starts the task at once.
 * doInBackground gets the raw stream from requestDetails, reads it into a string, checks the
 * status and parses the result. onPostExecute runs on the UI thread and sends the command only
 * when a marker came back. A failure at any of these steps yields null, so nothing is sent.
 */
package com.rennobex.core.place;

import android.os.AsyncTask;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.rennobex.core.SSMasterControler;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.core.geotree.google.GoogleMarker;
import com.rennobex.parkmenow.HomeActivity;
import com.rennobex.parkmenow.R;
import com.rennobex.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsRequester extends AsyncTask<PlaceDetailsRequesterParameters, PlaceDetailsRequesterParameters, PlaceDetailsRequesterParameters> {
	private static final String API_KEY = "YOUR_PLACES_API_KEY";
	/**
	 * The host comes from the parkmenow.places system property when it is set, and is otherwise
	 * the public Google Maps host; the same path and trailing "?" are added to either.
	 */
	private static final String PLACES_DETAILS_URL = System.getProperty("parkmenow.places", "https://maps.googleapis.com") + "/maps/api/place/details/json?";
	private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	protected final Lock inputLocker = new ReentrantLock();
	
	/**
	 * Creating an instance is enough to send the request, since the task is started here on
	 * SSUnlimitedThreadExecutor.instance rather than on AsyncTask's default executor.
	 */
	public PlaceDetailsRequester(GoogleMarker marker, SSMasterControler listener) {
		PlaceDetailsRequesterParameters param = new PlaceDetailsRequesterParameters();
		param.marker = marker;
		param.listener = listener;
		this.executeOnExecutor(SSUnlimitedThreadExecutor.instance, param);
		Log.i("PlaceDetailsRequester", "Instantiated");

	}
	
	@Override
	protected PlaceDetailsRequesterParameters doInBackground(PlaceDetailsRequesterParameters... param) {
	    Thread.currentThread().setName("PlaceDetailsRequester");
	    Log.i("PlaceDetailsRequester", "PlaceDetailsRequester Start");
	    InputStream result = null;
		String json = null;
		inputLocker.lock();
		try {
			// A null stream means the request threw or was not built, so the task ends with null.
			result = requestDetails(param[0]);
			if (result == null) {
				return null;
			}
			// readLine reads the whole stream.
			BufferedReader reader = new BufferedReader(new InputStreamReader(result, "UTF-8"));
		    StringBuilder sb = new StringBuilder();
		    String line = null;
		    while ((line = reader.readLine()) != null) {
		            sb.append(line + "\n");
		    }
		    result.close();
		    json = sb.toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed read still releases the connection.
			if (result != null) try { result.close(); } catch (IOException closing) { closing.printStackTrace(); }
		}
	    inputLocker.unlock();

		// json stays null when reading failed, so parsing is skipped and only an error is logged.
		if (json != null) {
			Log.d("PlaceDetailsRequester", json);
			JSONObject jobj = null;
			try {
				jobj = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jobj != null) {
				try {
					// Any status other than OK, compared without regard to case, ends the task
					// with null, and so does a missing status key.
					String status = jobj.getString("status");
					if (!status.equalsIgnoreCase("OK")) {
						Log.e("PlaceDetailsRequester", "place details request failed(status not OK: " + status + ")");
						return null;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("PlaceDetailsRequester", "place details request failed(status not found)");
					return null;
				}

				try {
					jobj = jobj.getJSONObject("result");
				} catch (JSONException e) {
					e.printStackTrace();
					Log.e("PlaceDetailsRequester", "place details request failed(result not found)");
					return null;
				}
				
				// Each of the four fields is optional: a missing key throws, the exception is
				// printed, and the value stays null so that line is left out of the snippet.
				// getString also returns a numeric rating as text.
				String formatted_address = null;
				try {
					formatted_address = jobj.getString("formatted_address");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String international_phone_number = null;
				try {
					international_phone_number = jobj.getString("international_phone_number");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String rating = null;
				try {
					rating = jobj.getString("rating");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String website = null;
				try {
					website = jobj.getString("website");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// jump stays empty until the first line is written, so lines are separated by
				// newlines with none at the start. With only an address and a rating of 4.5, the
				// snippet is the address label and address, a newline, then the rating label and
				// "4.5/5".
				String snippet = "";
				String jump = "";
				if (formatted_address != null) {
					snippet += HomeActivity.getInstance().getString(R.string.place_formatted_address) + ": " + formatted_address;
					jump = "\n";
				}
				if (international_phone_number != null) {
					snippet += jump + HomeActivity.getInstance().getString(R.string.place_international_phone_number) + ": " + international_phone_number;
					jump = "\n";
				}
				if (rating != null) {
					snippet += jump + HomeActivity.getInstance().getString(R.string.place_rating) + ": " + rating + "/5";
					jump = "\n";
				}
				if (website != null) {
					snippet += jump + HomeActivity.getInstance().getString(R.string.place_website) + ": " + website;
				}
				// The snippet is written into the marker's options on this background thread, and
				// the same parameter object goes on to onPostExecute.
				param[0].marker.options.snippet(snippet);
				return param[0];
			} else {
				Log.e("PlaceDetailsRequester", "place details request failed(json object error)");
			}
		} else {
			Log.e("PlaceDetailsRequester", "place details request failed(json string error)");
		}
		return null;
	}

	/**
	 * Sends a GET to the details endpoint with the key, the sensor flag, the marker's reference
	 * and the device language. It returns the open response body, or null if an IOException is
	 * thrown; the caller reads and closes the stream.
	 */
	private InputStream requestDetails(PlaceDetailsRequesterParameters params) {
		HttpRequestFactory httpRequestFactory;
		InputStream result = null;
		try {
			httpRequestFactory = HTTP_TRANSPORT.createRequestFactory();
			HttpRequest request = httpRequestFactory.buildGetRequest(new GenericUrl(PLACES_DETAILS_URL));
			if (request != null) {
				request.getUrl().put("key", API_KEY);
				request.getUrl().put("sensor", "true");
				request.getUrl().put("reference", params.marker.reference);
				request.getUrl().put("language", Locale.getDefault().getLanguage());
				Log.i("PlaceDetailsRequester","language: " + Locale.getDefault().getLanguage());
				// Logged without the API key
				GenericUrl loggedUrl = request.getUrl().clone();
				loggedUrl.remove("key");
				Log.i("PlaceDetailsRequester", "Request: " + loggedUrl);
						        
				result = request.execute().getContent();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Runs on the UI thread; a null result, from any failed step, sends nothing.
	 */
	@Override
	public void onPostExecute(PlaceDetailsRequesterParameters result) {
		if (result != null) {
			result.listener.sendCmd("placedetails", result.marker);
		}
	}
}
