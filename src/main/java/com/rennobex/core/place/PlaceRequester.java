/*
 * Keeps map markers for nearby places of one type in a drawer's geo tree, loading them from Places
 * search results grid cell by grid cell as the camera moves. doInBackground loops until kill is
 * set. In each pass it asks the UI thread to compare the visible region with the last one, then
 * either cleans the tree or requests each visible cell not yet in the tree, adds its places and a
 * zone entry for the cell, and sleeps one second. Every map and tree change goes through publish,
 * which blocks the worker until onProgressUpdate has handled that step, so steps run in order and
 * values set on the UI thread are seen by the worker.
 */
package com.rennobex.core.place;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.core.geotree.GeoMath;
import com.rennobex.core.geotree.GeoTreeZone;
import com.rennobex.core.geotree.google.GoogleDrawer;
import com.rennobex.core.geotree.google.GoogleMarker;
import com.rennobex.parkmenow.modules.Parameters;
import com.rennobex.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PlaceRequester extends AsyncTask<Void, PlaceRequesterParameters,Void> {
	private static final String API_KEY = "YOUR_PLACES_API_KEY";
	private static final String PLACES_DETAILS_URL = System.getProperty("parkmenow.places", "https://maps.googleapis.com") + "/maps/api/place/details/json?";
	private static final String PLACES_SEARCH_URL = System.getProperty("parkmenow.places", "https://maps.googleapis.com") + "/maps/api/place/search/json?";
	private static final HttpTransport HTTP_TRANSPORT = new NetHttpTransport();
	/**
	 * Decision set by CHECK_REFRESH on the UI thread and read by the worker once publish returns.
	 */
	private static final int TO_NOTHING = 0;
	private static final int TO_CLEAN = 1;
	private static final int TO_REFRESH = 2;
	/**
	 * Pause between passes, in milliseconds, passed to Thread.sleep.
	 */
	private static final int refreshTimer = 1000;
	private int toDo = TO_NOTHING;
	/**
	 * Visible region from the last check. It is set to null after a failed request, so the next
	 * check cannot match it and the view is scanned again.
	 */
	private LatLngBounds bounds;
	private BitmapDescriptor icon = null;
	private GoogleDrawer drawer = null;
	/**
	 * Lock and condition shared by publish and onProgressUpdate to hand each step to the UI thread
	 * and wait for it.
	 */
	protected final Lock refreshLocker = new ReentrantLock();
	protected final Condition endOfPublish = refreshLocker.newCondition();
	/**
	 * Stops the loop when set from another thread; the pass in progress and its sleep still finish
	 * first.
	 */
	public volatile boolean kill = false;
	public boolean useRefreshZone = false;
	/**
	 * Number of places added in the current pass, used only in logs.
	 */
	private int masterCount;
	/**
	 * Outline of the cell being requested, drawn only when useRefreshZone is set.
	 */
	public Polyline ref = null;
	/**
	 * Return value of the last zone put, written on the UI thread; a true value makes the pass
	 * save the tree.
	 */
	public boolean saveFreeZone = false;
	/**
	 * Number of grid cells per degree, so each cell is 1/precision degrees on a side.
	 */
	private int precision;
	private String types;
	private int iconID;
	private GoogleMap gMap;
	/**
	 * Lowest camera zoom at which places are loaded; below it the tree is cleaned.
	 */
	private float triggerZoom;
	
	/**
	 * The task starts at once, so construction alone begins the polling loop.
	 */
	public PlaceRequester(GoogleDrawer drawer, int precision, String types, int iconID, GoogleMap gMap, float triggerZoom) {
		this.drawer = drawer;
		this.precision = precision;
		this.types = types;
		this.iconID = iconID;
		this.gMap = gMap;
		this.triggerZoom = triggerZoom;
		this.executeOnExecutor(SSUnlimitedThreadExecutor.instance);
		Log.i("PlaceRequester", "Instantiated");
	}

	@Override
	protected Void doInBackground(Void... none) {
	    Thread.currentThread().setName("PlaceRequester");
	    Log.i("PlaceRequester", "PlaceRequester Start");

	    PlaceRequesterParameters rp;

		while (!kill) {
			boolean save = false;
			boolean refresh = false;
			boolean abort = false;
			masterCount = 0;

			rp = new PlaceRequesterParameters();
			rp.behaviour = PlaceRequesterParameters.CHECK_REFRESH;
			publish(rp);

			// When Parameters.vDrawPark is false, the check result is overridden and the pass only
			// sleeps.
			if (Parameters.vDrawPark == false) {
				toDo = TO_NOTHING;
			}

			if (toDo == TO_NOTHING) {
				Log.v("DeliveryRequester", "No updates");
			}

			if (toDo == TO_CLEAN) {
				rp.behaviour = PlaceRequesterParameters.CLEAN_TREE;
				publish(rp);
			}

			if (toDo == TO_REFRESH) {
				// Cell keys are the coordinates times precision, rounded down. With precision
				// 100, latitude 48.857 gives key 4885 and latitude -33.865 gives key -3387.
				int latMin = (int)Math.floor(bounds.southwest.latitude * precision);
				int latMax = (int)Math.floor(bounds.northeast.latitude * precision);
				int lngMin = (int)Math.floor(bounds.southwest.longitude * precision);
				int lngMax = (int)Math.floor(bounds.northeast.longitude * precision);
				
				// Half a cell side: with precision 100, centerOffset is 0.005 degrees.
				double centerOffset = 0.5 / precision;
				ArrayList<LatLng> requestFor = new ArrayList<LatLng>();
				// Both bounds are inclusive. For latitudes 48.851 to 48.869 with precision 100,
				// keys 4885 and 4886 are scanned.
				for (int lat = latMin; lat < latMax + 1 ; lat++) {
					for (int lng = lngMin; lng < lngMax + 1 ; lng++) {
						if (drawer.getGeoTree().get(lat, lng) == null) {
							// Cells missing from the tree are requested, each stored by its
							// southwest corner, for example 4885 / 100 = 48.85.
							requestFor.add(new LatLng((double)lat / precision, (double)lng / precision));
						} else {
							refresh = true;
						}
					}
				}
				
				// If some visible cells are already loaded, one refresh is published before any
				// request so their markers show first.
				if (refresh) {
					rp.behaviour = PlaceRequesterParameters.REFRESH_TREE;
					publish(rp);
				}
				

				for (LatLng pos: requestFor) {
					rp = new PlaceRequesterParameters();
					// The search center is the middle of the cell, for example 48.855 for the cell
					// at 48.85.
					rp.center = new LatLng(pos.latitude + centerOffset, pos.longitude + centerOffset);
					rp.zoneKey = pos;
					// The radius is the distance from the center to the cell's corner, so the
					// search circle covers the whole cell.
					rp.radius = GeoMath.gpsDistance(rp.center, pos);
					rp.types = types;
					rp.places = null;
					if (useRefreshZone) {
						rp.behaviour = PlaceRequesterParameters.CLEAN_REFRESH_ZONE;
						publish(rp);
						rp.behaviour = PlaceRequesterParameters.DRAW_REFRESH_ZONE;
						publish(rp);
					}
					refresh = false;
					// Pages are requested until a response has no next_page_token. The first call
					// has places null and so sends no page token, and each page with results is
					// added to the tree at once.
					do {
						rp.places = requestPlaces(rp);
						if (rp.places != null) {
							if (rp.places.results.size() > 0) {
								refresh = true;
								save = true;
								Log.d("PLACE", "Next token: " + rp.places.next_page_token);
								rp.behaviour = PlaceRequesterParameters.ADD_POPULATED_ZONE;
								publish(rp);
								Log.d("PLACE", rp.places.results.size() + " Parkings added");
								masterCount += rp.places.results.size();
							} 
						} else {
							Log.e("PLACE", "Request error");
							// On a failed request, no free zone is added for this cell, and the
							// remaining cells wait until the next cycle, which scans the view again.
							abort = true;
							bounds = null;
							break;
						}
					} while ((rp.places != null) &&
						   (rp.places.next_page_token != null) &&
						   (!rp.places.next_page_token.isEmpty()));

					if (abort == true) {
						break;
					}

					// zoneKey is set back to the cell's southwest corner before the zone entry is
					// stored.
					rp.zoneKey = pos;
					// Each cell whose pages all came back is stored as a zone entry, with or
					// without places, so later scans find it and do not request it again.
					rp.behaviour = PlaceRequesterParameters.ADD_FREE_ZONE;
					publish(rp);

					if (saveFreeZone) {
						save = true;
					}

					if (refresh) {
						rp.behaviour = PlaceRequesterParameters.REFRESH_TREE;
						publish(rp);
					}
					Log.d("PLACE", "Status: " + rp.places.status + " Parkings: " + masterCount);
					// The tree is saved once per cell, and only when places were added or the zone
					// put returned true.
					if (save) {
						rp.behaviour = PlaceRequesterParameters.SAVE_TREE;
						publish(rp);
					}
				}
			}

			// Removes the outline of the last requested cell at the end of the pass.
			if (useRefreshZone) {
				rp.behaviour = PlaceRequesterParameters.CLEAN_REFRESH_ZONE;
				publish(rp);
			}

			try {
				Thread.sleep(refreshTimer);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Log.v("PlaceRequester", "new cycle");
		}

		return null;
	}

	// Hands rp to the UI thread and waits until onProgressUpdate has handled it
	private void publish(PlaceRequesterParameters rp) {
		// The lock is taken before publishProgress, so onProgressUpdate, which needs the same
		// lock, cannot signal until await has released it. Without this order the signal could
		// come first and the worker would wait forever.
		refreshLocker.lock();
		this.publishProgress(rp);
		try {
			endOfPublish.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {
			refreshLocker.unlock();
		}
	}

	/**
	 * Runs one Places search for the cell in params and returns the parsed page, or null on any
	 * IOException.
	 */
	private PlacesList requestPlaces(PlaceRequesterParameters params)
	{
		HttpRequestFactory httpRequestFactory;
	    PlacesList list = null;

	    try {
	        httpRequestFactory = HTTP_TRANSPORT.createRequestFactory();
	        HttpRequest request = httpRequestFactory.buildGetRequest(new GenericUrl(PLACES_SEARCH_URL));
	        // The pagetoken is sent only after a first page, taken from the previous response held
	        // in params.places.
	        if (params.places != null) {
	        	request.getUrl().put("pagetoken", params.places.next_page_token);
	        }
	        request.getUrl().put("key", API_KEY);
	        request.getUrl().put("location", params.center.latitude + "," + params.center.longitude);
	        // The radius is cut to a whole number before it is sent.
	        request.getUrl().put("radius", (int)params.radius);
	        request.getUrl().put("sensor", "false");
	        request.getUrl().put("types", params.types);
	        request.getUrl().put("language", Locale.getDefault().getLanguage());
	        Log.i("PlaceRequester","language: " + Locale.getDefault().getLanguage());
	        // Logged without the API key
	        GenericUrl loggedUrl = request.getUrl().clone();
	        loggedUrl.remove("key");
	        Log.i("PlaceRequester", "Request: " + loggedUrl);
	        
	        // Unknown JSON properties are ignored, so extra response fields do not fail the parse.
	        // Jackson's parse errors are IOExceptions and also lead to null.
	        ObjectMapper mapper = new ObjectMapper();
	        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	         list = mapper.readValue(request.execute().getContent(), PlacesList.class);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return list;
	}
	
	/**
	 * Runs on the UI thread for each publish, holding refreshLocker for the whole step, and
	 * signals the waiting worker at the end.
	 */
	@Override
	protected void onProgressUpdate(PlaceRequesterParameters... params) {
		refreshLocker.lock();
		
		// The icon is created on the first step, on the UI thread, and reused for every marker.
		if (icon == null) {
			icon = BitmapDescriptorFactory.fromResource(iconID);		
		}
		
		switch (params[0].behaviour) {
		case PlaceRequesterParameters.CHECK_REFRESH: {
			float zoom = gMap.getCameraPosition().zoom;
			LatLngBounds currentBounds = gMap.getProjection().getVisibleRegion().latLngBounds;
			// An unchanged view needs no work. Otherwise the zoom chooses between loading places
			// and cleaning the tree; a null bounds after an error always counts as changed.
			if (bounds != null && bounds.equals(currentBounds)) {
				toDo = TO_NOTHING;
			} else if (zoom >= triggerZoom) {
				toDo = TO_REFRESH;
			} else {
				toDo = TO_CLEAN;
			}
			bounds = currentBounds;
			break;
		}
    	case PlaceRequesterParameters.REFRESH_TREE:
    		Log.d("MAP", masterCount + " places loaded");
			Log.d("MAP", "Refresh geo tree for places");
			drawer.refreshVisibility();
    		break;
    	case PlaceRequesterParameters.CLEAN_TREE:
    		Log.d("MAP", masterCount + " places loaded");
			Log.d("MAP", "Refresh geo tree for places");
			drawer.clean();
    		break;
    	case PlaceRequesterParameters.SAVE_TREE:
    		Log.d("MAP", "Save geo tree for places");
    		drawer.getGeoTree().save();
    		break;
		case PlaceRequesterParameters.ADD_FREE_ZONE: {
			// The zone entry is a GeoTreeZone named after the drawer. put's return value becomes
			// saveFreeZone.
			GeoTreeZone freeZone = new GeoTreeZone(drawer.getName(), drawer);
			drawer.lock();
			// The cell key is computed again from zoneKey, which is the key divided by precision;
			// rounding gives back the key used in the scan.
			saveFreeZone = drawer.getGeoTree().put((int)Math.round(params[0].zoneKey.latitude * precision), (int)Math.round(params[0].zoneKey.longitude * precision), freeZone);
			drawer.unlock();
			Log.d("PLACE", "Added free zone(" + Math.round(params[0].zoneKey.latitude * precision) + "," + Math.round(params[0].zoneKey.longitude * precision) + ")");
		}
			break;
		case PlaceRequesterParameters.ADD_POPULATED_ZONE: {
			// Markers are parkings only when the search type is exactly "parking", and of unknown
			// type for any other.
			int type = GoogleMarker.TYPE_PLACE_UNKNOWN;
			if (params[0].types.equals("parking")) {
				type = GoogleMarker.TYPE_PARKING;
			}
			for (Place p: params[0].places.results) {
				GoogleMarker element = new GoogleMarker();
				element.type = type;
				element.reference = p.reference;
				// Each marker keeps the place's reference, which a details request can use later,
				// and is titled with the place name.
				element.options = new MarkerOptions().position(new LatLng(p.geometry.location.lat, p.geometry.location.lng)).title(p.name).icon(icon).visible(true);
				drawer.lock();
				// Markers use the same cell keys as the scan, the floor of coordinate times
				// precision: latitude 48.8573 at precision 100 goes to key 4885.
				drawer.getGeoTree().put((int)Math.floor(p.geometry.location.lat * precision), (int)Math.floor(p.geometry.location.lng * precision), element);
				drawer.unlock();
			}
		}
			break;
		case PlaceRequesterParameters.DRAW_REFRESH_ZONE: {
			// centerOffset is half a cell, so 2 * centerOffset is one cell side. The outline runs
			// from the southwest corner around the cell and ends back at its first point.
			double centerOffset = params[0].center.latitude - params[0].zoneKey.latitude;
			ref = gMap.addPolyline(new PolylineOptions()
			     .add(new LatLng(params[0].zoneKey.latitude, params[0].zoneKey.longitude))
			     .add(new LatLng(params[0].zoneKey.latitude + 2 * centerOffset, params[0].zoneKey.longitude))
			     .add(new LatLng(params[0].zoneKey.latitude + 2 * centerOffset, params[0].zoneKey.longitude + 2 * centerOffset))
			     .add(new LatLng(params[0].zoneKey.latitude, params[0].zoneKey.longitude + 2 * centerOffset))
			     .add(new LatLng(params[0].zoneKey.latitude, params[0].zoneKey.longitude))
			     .visible(true));
		}
			break;
		case PlaceRequesterParameters.CLEAN_REFRESH_ZONE:
			if (ref != null) {
				ref.remove();
				ref = null;
			}
			break;
		default:
			Log.e("PlaceRequester", "Fatal error: unknown behaviour: " + params[0].behaviour);
			break;
		}
		
		try {
			// Wakes the worker waiting in publish; it runs again once this lock is released.
			endOfPublish.signal();
		} finally {
			refreshLocker.unlock();
		}
	}
	
	@Override
	public void onPostExecute(Void none) {
		
	}
}
