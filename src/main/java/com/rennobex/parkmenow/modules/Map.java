/*
 * A map fragment showing the user's car, another party's car, person and position, delivery and
 * parking elements drawn through geo-tree drawers, and free places shared by other users.
 * onCreateView inflates the layout, loads the marker icons and takes the map from the
 * SupportMapFragment. It then registers this object as every listener and as a GPS callback,
 * creates drawers and requesters according to the Parameters flags, and adds the fixed markers
 * hidden at (0,0). Most state is held in static fields, so other code can set locations, titles
 * and intent flags before the view exists; the next onCreateView or intent() applies them. While
 * the locked flag is set, the camera follows each location fix. sendCmd receives shared places and
 * place details, and onDestroy detaches what onCreateView attached.
 */
package com.rennobex.parkmenow.modules;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rennobex.core.SSGPSService;
import com.rennobex.core.SSGPSSource;
import com.rennobex.core.SSMapDataLoader;
import com.rennobex.core.SSMasterControler;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.core.delivery.DeliveryRequester;
import com.rennobex.core.geotree.google.GoogleDrawer;
import com.rennobex.core.geotree.google.GoogleMarker;
import com.rennobex.core.place.PlaceDetailsRequester;
import com.rennobex.core.place.PlaceRequester;
import com.rennobex.core.shared.SharedPlacesRequester;
import com.rennobex.parkmenow.HomeActivity;
import com.rennobex.parkmenow.InfoWindow;
import com.rennobex.parkmenow.PMNNetworkManager;
import com.rennobex.parkmenow.R;
import com.rennobex.parkmenow.ServiceActivity;
import com.rennobex.util.Log;

import java.util.ArrayList;

/**
 * One instance acts as every listener set on gMap in onCreateView and as the command target passed
 * to PlaceDetailsRequester. The constructor stores it in the static instance returned by
 * getInstance.
 */
public class Map extends Fragment implements SSGPSService.Callback, SSMasterControler, GoogleMap.OnMapClickListener,
												GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener, GoogleMap.OnMapLongClickListener, 
												GoogleMap.OnMyLocationChangeListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener, View.OnClickListener,
												View.OnTouchListener, GoogleMap.OnMyLocationButtonClickListener {

	/**
	 * Fixed markers created hidden at (0,0) in each onCreateView and shown only once a real
	 * position is set. releaseMarkers removes the three other-party markers and sets them to null.
	 */
	static Marker 										carMineMarker = null;
	static Marker 										carOtherMarker = null;
	static Marker 										guyOtherMarker = null;
	static Marker 										positionOtherMarker = null;
	
	/**
	 * Markers from the last "broadcastplaces" command; each broadcast removes them all from the
	 * map and replaces the list.
	 */
	static ArrayList<Marker>							freePlaceMarkers = new ArrayList<Marker>();
	
	/**
	 * Holds the most recently constructed fragment and stays null until a Map is built.
	 */
	static Map 											instance = null;
	public static Map getInstance() { return instance; }

	/**
	 * Assigned in onCreateView; the camera methods and sendCmd use it without a null check, so
	 * they need onCreateView to have run.
	 */
	public static GoogleMap 							gMap = null;
	
	/**
	 * Holds -1 until the first onCameraChange. A delivery load that finishes earlier therefore
	 * skips refreshVisibility, because -1 < 14.
	 */
	public static float									zoom = -1;
	public static LatLngBounds							bounds = null;;
	
	/**
	 * Rebuilt from drawable resources on every onCreateView.
	 */
	public static BitmapDescriptor						marker_parking = null;
	public static BitmapDescriptor						marker_ok = null;;
	public static BitmapDescriptor						marker_ko = null;
	public static BitmapDescriptor						marker_car_mine = null;
	public static BitmapDescriptor						marker_car_other = null;
	public static BitmapDescriptor						marker_guy_other = null;
	public static BitmapDescriptor						marker_position_other = null;
	public static BitmapDescriptor						marker_free_place = null;

	/**
	 * Locations and titles for the other-party markers, set from outside and applied by
	 * onCreateView and intent(). releaseMarkers clears the locations but keeps the titles.
	 */
	public static LatLng								locCarOther = null;
	public static LatLng								locGuyOther = null;
	public static LatLng								locPositionOther = null;
	public static String								titleCarOther = null;
	public static String								titleGuyOther = null;
	public static String								titlePositionOther = null;
	
	public static ArrayList<Marker> 					parkingsMarkers = new ArrayList<Marker>();
	public static ArrayList<Marker>						deliveriesMarkers = new ArrayList<Marker>();
	

	public static String								cacheName = "markerOptionsCache";
	
	/**
	 * Zoom thresholds handed to the requesters; the deliveries threshold is also compared with
	 * zoom in SSDelivery.onPostExecute.
	 */
	public static float									ZOOM_DELIVERIES = 14F;
	public static float									ZOOM_PARKINGS = 14F;
			
	public static boolean								priority = false;

	public static boolean								isDrag = false;

	View												rootView = null;
	
	/**
	 * One-shot requests to move the camera, cleared right after onCreateView or intent() acts on
	 * them.
	 */
	public static boolean 								intentCar = false;
	public static boolean 								intentOther = false;
	
	// for touch - start
	FrameLayout											touch_layout = null;
	// for touch - end
	
	GoogleDrawer										deliveriesGMapDrawer = null;
	/**
	 * Drawers are kept across onCreateView calls and pointed at the new map with setGoogleMap
	 * instead of being recreated.
	 */
	GoogleDrawer										parkingsGMapDrawer = null;
	
	/**
	 * deliveriesLoaded is set by SSDelivery.onPostExecute and keeps onCreateView from starting a
	 * second load.
	 */
	boolean												deliveriesLoaded = false;
	boolean												deliveriesLoadFromMasterBase = false;
	
	/**
	 * A new requester is made on each onCreateView; onDestroy sets kill on each one and drops it.
	 */
	PlaceRequester										placeLoader = null;
	DeliveryRequester									deliveryLoader = null;
	SharedPlacesRequester								sharedPlacesLoader = null;
	
	/**
	 * Publishes the new fragment through the static instance before any view exists.
	 */
	public Map() {
		super();
		
		instance = this;
	}
	
	/**
	 * While true, each fix recentres the camera. A touch-down on the overlay and the intent
	 * requests clear it; the my-location button sets it again.
	 */
	boolean locked = true;
	
	/**
	 * Replaced by each fix in onMyLocationChange and logged by onCameraChange.
	 */
	Location lastLocation = new Location("");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("MAP", "onCreateView");
    	
    	super.onCreate(savedInstanceState);
    	
        // When onCreateView runs again, the old root is detached from its parent so the same view
        // can be returned and attached again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null)
                parent.removeView(rootView);
        }
        // If inflation throws InflateException, rootView keeps the previous view, or stays null on
        // the first call.
        try {
            rootView = inflater.inflate(R.layout.map, container, false);
        } catch (InflateException e) { /* map is already there, just return view as it is */ }
		        
		// custom markers : BEGIN
		marker_parking = BitmapDescriptorFactory.fromResource(R.drawable.logo_parking);
		
		marker_ok = BitmapDescriptorFactory.fromResource(R.drawable.dot44_yellow);
		marker_ko = BitmapDescriptorFactory.fromResource(R.drawable.dot44_red);
		
		marker_car_mine = BitmapDescriptorFactory.fromResource(R.drawable.marker_car_mine);
		marker_car_other = BitmapDescriptorFactory.fromResource(R.drawable.marker_car_other);
		marker_guy_other = BitmapDescriptorFactory.fromResource(R.drawable.marker_guy_other);
		marker_position_other = BitmapDescriptorFactory.fromResource(R.drawable.marker_position_other);
		
		marker_free_place = BitmapDescriptorFactory.fromResource(R.drawable.dot44_green);

		// The overlay belongs to HomeActivity, not to this fragment's view, so HomeActivity must
		// exist. Its touches reach onTouch, which turns off camera following.
		mapOverlay = (LinearLayout) HomeActivity.getInstance().findViewById(R.id.map_overlay);
		mapOverlay.setVisibility(View.VISIBLE);
		mapOverlay.setOnTouchListener(this);
		// custom markers : END

		
		// init Google Map : BEGIN
		gMap = ((SupportMapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
		gMap.setInfoWindowAdapter(new InfoWindow(inflater));
		// Starts the camera on the GPS service's last fix at zoom 15; this assumes getLastLocation
		// returns a location.
		Location loc = ServiceActivity.gps.getLastLocation();
		gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 15f));

		// setLocationSource below makes the my-location layer take fixes from the app's GPS
		// service, and those fixes drive onMyLocationChange.
		gMap.setMyLocationEnabled(true);
		gMap.setTrafficEnabled(true);
			
		gMap.setOnMapLongClickListener(this);
		gMap.setOnCameraChangeListener(this);
		gMap.setOnMyLocationChangeListener(this);
		gMap.setOnInfoWindowClickListener(this);
		gMap.setOnMapClickListener(this);
		gMap.setOnMarkerClickListener(this);
		gMap.setOnMarkerDragListener(this);
		gMap.setOnMyLocationButtonClickListener(this);
		gMap.setLocationSource(new SSGPSSource(ServiceActivity.getInstance().gps));
		// Paired with unregisterCallback in onDestroy.
		ServiceActivity.gps.registerCallback(this);
        // init Google Map : END

		// Load elements to draw
        if (Parameters.vDrawDelivery) {
            if (deliveriesGMapDrawer == null) {
                // Precision 300 matches the precision that onCreateView passes to SSDelivery for
                // the same drawer's geo-tree keys.
                deliveriesGMapDrawer = new GoogleDrawer("geotreedeliveries", gMap, ServiceActivity.database, 300);
            } else {
                deliveriesGMapDrawer.setGoogleMap(gMap);
            }
            deliveryLoader = new DeliveryRequester(deliveriesGMapDrawer, 300, gMap, ZOOM_DELIVERIES);
        }
        // Parking elements are drawn only when vDrawPark is set; onMarkerClick and sendCmd use the
        // parkings drawer for details.
        if (Parameters.vDrawPark) {
            if (parkingsGMapDrawer == null) {
                parkingsGMapDrawer = new GoogleDrawer("geotreeparkings", gMap, ServiceActivity.database, 100, 1000);
            } else {
                parkingsGMapDrawer.setGoogleMap(gMap);
            }
            placeLoader = new PlaceRequester(parkingsGMapDrawer, 100, "parking", R.drawable.logo_parking, gMap, ZOOM_PARKINGS);
        }

        // draw my car
        carMineMarker = gMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title(null).icon(marker_car_mine).visible(false));

        // draw markers (other cars, people, etc.)
		carOtherMarker = gMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title(null).icon(marker_car_other).visible(false));
		guyOtherMarker = gMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title(null).icon(marker_guy_other).visible(false));
		positionOtherMarker = gMap.addMarker(new MarkerOptions().position(new LatLng(0, 0)).title(null).icon(marker_position_other).visible(false));

        // The own-car marker is shown only when ServiceActivity reports a parked position. For
        // intentCar, following is unlocked before goToCar so the next fix does not pull the camera
        // back.
        if (ServiceActivity.getInstance().isPositioned()) {
        	carMineMarker.setPosition(ServiceActivity.getInstance().getCarPosition());
        	carMineMarker.setVisible(true);
			
			if (intentCar) {
				locked = false;
				
				goToCar();
				
				intentCar = false;
			}
        } else {
        	carMineMarker.setVisible(false);
        }
        
        // Each other-party marker is shown only when its stored location is set; the rest stay
        // hidden at (0,0).
        if (locCarOther != null) {
        	carOtherMarker.setPosition(locCarOther);
        	carOtherMarker.setTitle(titleCarOther);
        	carOtherMarker.setVisible(true);
        }
        if (locGuyOther != null) {
        	guyOtherMarker.setPosition(locGuyOther);
        	guyOtherMarker.setTitle(titleGuyOther);
        	guyOtherMarker.setVisible(true);
        }
        if (locPositionOther != null) {
        	positionOtherMarker.setPosition(locPositionOther);
        	positionOtherMarker.setTitle(titlePositionOther);
        	positionOtherMarker.setVisible(true);
        }
        
        // Only one camera move is made, in the order car, person, position. If locCarOther and
        // locPositionOther are both set, the camera goes to the car.
        if (intentOther) {
        	locked = false;
        	
			if (locCarOther != null) {
	        	goToCarOther();
			} else if (locGuyOther != null) {
	        	goToGuyOther();
			} else if (locPositionOther != null) {
	        	goToPositionOther();
			}
			
			intentOther = false;
        }
        
        // Loads deliveries in the background once per fragment: only when loading from the master
        // base is requested, delivery drawing is on and no load has finished yet.
        if (deliveriesLoadFromMasterBase && Parameters.vDrawDelivery && !deliveriesLoaded) {
        	Log.e("MAP", "new SSDelivery");
        	new SSDelivery(deliveriesGMapDrawer, 300).executeOnExecutor(SSUnlimitedThreadExecutor.instance);
        }
        
        // The shared-places requester is created only in non-production builds, and only once
        // while the field is null.
        if (!Parameters.isVersionProd() && Parameters.vDrawFree && ServiceActivity.getInstance() != null && sharedPlacesLoader == null) {
        	sharedPlacesLoader = new SharedPlacesRequester();
        }
                
        return rootView;
    }
    
    /**
     * Undoes onCreateView: it stops the requesters, cleans the drawers, removes the own-car
     * marker, detaches every map listener and unregisters the GPS callback.
     */
    public void onDestroy() {
		Log.e("MAP", "onDestroy");
    	super.onDestroy();
    	
		if (sharedPlacesLoader != null) {
			sharedPlacesLoader.kill = true;
			sharedPlacesLoader.cancel(true);
			sharedPlacesLoader = null;
		}
    	
    	carMineMarker.remove();
    	// A drawer is cleaned only when its requester exists, which happens when its draw flag was
    	// on at creation.
    	if (deliveryLoader != null) {
            deliveriesGMapDrawer.clean();
            deliveryLoader.kill = true;
            deliveryLoader = null;
        }
    	if (placeLoader != null) {
            parkingsGMapDrawer.clean();
            placeLoader.kill = true;
            placeLoader = null;
        }
    	
    	
		gMap.setMyLocationEnabled(false);
		gMap.setTrafficEnabled(false);

		gMap.setOnMapLongClickListener(null);
		gMap.setOnCameraChangeListener(null);
		gMap.setOnMyLocationChangeListener(null);
		gMap.setOnInfoWindowClickListener(null);
		gMap.setOnMapClickListener(null);
		gMap.setOnMarkerClickListener(null);
		gMap.setOnMarkerDragListener(null);
		gMap.setOnMyLocationButtonClickListener(null);
		gMap.setLocationSource(null);
		ServiceActivity.gps.unregisterCallback(this);
    }
    
    public void onAttach(Activity activity) {
		Log.e("MAP", "onAttach");
    	super.onAttach(activity);
    }

    public void onDetach() {
		Log.e("MAP", "onDetach");
    	super.onDetach();
    }
    
    /**
     * Safe to call before onCreateView; it does nothing while the marker is null.
     */
    public void showCar(boolean visibility) {
    	if (carMineMarker != null) {
			carMineMarker.setVisible(visibility);
		}
    }
    
    /**
     * Animates to the parked car at zoom 15 only when a position is known. It leaves locked
     * unchanged, so callers decide whether following stays on.
     */
    public void goToCar() {
		Log.d("MAP", "Go ot car");
		if (ServiceActivity.getInstance() != null && ServiceActivity.getInstance().isPositioned()) {
		    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ServiceActivity.getInstance().getCarPosition(), 15.0f));
		}
    }
    
    /**
     * Animates to the stored locCarOther at zoom 15; it is skipped once releaseMarkers has set the
     * marker to null.
     */
    public void goToCarOther() {
		Log.d("MAP", "Go ot car other");
		if (carOtherMarker != null) {
		    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locCarOther, 15f));
		}
    }
    
    /**
     * Same as goToCarOther, for the person marker and locGuyOther.
     */
    public void goToGuyOther() {
		Log.d("MAP", "Go ot guy other");
		if (guyOtherMarker != null) {
		    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locGuyOther, 15f));
		}
    }
    
    /**
     * Same as goToCarOther, for the position marker and locPositionOther.
     */
    public void goToPositionOther() {
		Log.d("MAP", "Go ot position other");
		if (positionOtherMarker != null) {
		    gMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locPositionOther, 15f));
		}
    }
    
	/**
	 * Re-syncs the own-car marker with ServiceActivity's state, then stops or starts the
	 * shared-places requester to match vDrawFree. It needs carMineMarker to exist, so onCreateView
	 * must have run.
	 */
	public void newLocation() {        	        	
        if (ServiceActivity.getInstance() != null && ServiceActivity.getInstance().isPositioned()) {
        	carMineMarker.setPosition(ServiceActivity.getInstance().getCarPosition());
        	carMineMarker.setVisible(true);
        } else {
        	carMineMarker.setVisible(false);
        }
    	if (!Parameters.vDrawFree && sharedPlacesLoader != null) {
			sharedPlacesLoader.kill = true;
			sharedPlacesLoader = null;
		}    	
		if (Parameters.vDrawFree && ServiceActivity.getInstance() != null && sharedPlacesLoader == null) {
        	sharedPlacesLoader = new SharedPlacesRequester();
        }
	}
	

	/**
	 * Runs on a background thread and turns each delivery row into MarkerOptions. On the UI
	 * thread, onProgressUpdate files each one in the drawer's geo tree, and onPostExecute marks
	 * deliveries as loaded.
	 */
	private class SSDelivery extends AsyncTask<Void, MarkerOptions, Integer> {

		private GoogleDrawer drawer = null;
		private int precision = 0;

		public SSDelivery(GoogleDrawer drawer, int precision) {
			this.drawer = drawer;
			this.precision = precision;
		}
		
		@Override
		protected Integer doInBackground(Void... n) {
            Thread.currentThread().setName("SSDelivery");
            Log.e("MAP", "DeliveryLoader::doInBackground");
			
			Log.d("MAP", "Loading deliveries...");
			int max = 0;
		    
			// The cursors must be opened before the deliveries cursor is read; they are closed
			// after the loop.
			SSMapDataLoader.openCursors();
			
			SSMapDataLoader.deliveries.moveToPosition(-1);
	        // The cursor is put before the first row and advanced before each read, so every row
	        // is drawn; with an empty cursor the loop does not run and max stays 0.
	        while (SSMapDataLoader.deliveries.moveToNext()) {
                // Columns 0 and 1 hold latitude and longitude as text and column 2 holds a label;
                // a non-numeric value makes parseDouble throw.
                double lat = Double.parseDouble(SSMapDataLoader.deliveries.getString(0));
                double lng = Double.parseDouble(SSMapDataLoader.deliveries.getString(1));
                
                LatLng pos = new LatLng(lat, lng);
                MarkerOptions m = null;
                
                // Rows whose label contains "Nuit" get the night title and the marker_ko icon; all
                // others get the day title and marker_ok.
                if (SSMapDataLoader.deliveries.getString(2).contains("Nuit")) {
                	m = new MarkerOptions().position(pos).title(HomeActivity.getInstance().getString(R.string.delivery_night_title)).snippet(HomeActivity.getInstance().getString(R.string.delivery_night_comment)).icon(marker_ko).visible(true);
                } else {
                	m = new MarkerOptions().position(pos).title(HomeActivity.getInstance().getString(R.string.delivery_title)).snippet(HomeActivity.getInstance().getString(R.string.delivery_comment)).icon(marker_ok).visible(true);
                }
                
                max++;
                // max counts the rows, and publishProgress hands each option to onProgressUpdate
                // on the UI thread.
                publishProgress(m);
	        }
			
			SSMapDataLoader.closeCursors();
			
			Log.d("MAP", "...Deliveries options loaded...");
			
			return max;
		}
		
		/**
		 * The marker type is recovered by comparing the title with the same string resources
		 * doInBackground used. A title matching neither is logged, and the element is still stored
		 * with its default type.
		 */
		protected void onProgressUpdate(final MarkerOptions... marker) {
			
			// Add the element to the geoTree
			final GoogleMarker element = new GoogleMarker();
			element.options = marker[0];
			if (element.options.getTitle().equals(HomeActivity.getInstance().getString(R.string.delivery_title))) {
				element.type = GoogleMarker.TYPE_DELIVERY;
			} else if (element.options.getTitle().equals(HomeActivity.getInstance().getString(R.string.delivery_night_title))) {
				element.type = GoogleMarker.TYPE_DELIVERY_NIGHT;
			} else {
				Log.e("MAP", "Critical error: undefined delivery element type");
			}
			// Grid key for the geo tree: each coordinate is scaled by precision and rounded down,
			// so with precision 300 a latitude of 48.8566 becomes cell 14656; two deliveries
			// inside the same 1/300 degree cell share a key.
			drawer.getGeoTree().put((int) Math.floor(marker[0].getPosition().latitude * precision), (int) Math.floor(marker[0].getPosition().longitude * precision), element);
		}
		
		/**
		 * Receives the row count from doInBackground.
		 */
		public void onPostExecute(Integer nbDeliveries) {
			Log.d("MAP", nbDeliveries + " deliveries loaded");
			deliveriesLoaded = true;
			// At zoom 15 the drawer refreshes right away because 15 >= 14; at zoom 12 the stored
			// elements wait.
			if (zoom >= ZOOM_DELIVERIES ) {
				drawer.refreshVisibility();
			}
		}
    }
	
	/**
	 * Set from HomeActivity in onCreateView.
	 */
	LinearLayout mapOverlay = null;
	
	@Override
	public void onCameraChange(CameraPosition cam) {
		Log.e("MAP", "onCameraChange");
		zoom = cam.zoom;
		bounds = gMap.getProjection().getVisibleRegion().latLngBounds;

		Log.e("MAP", lastLocation.getLatitude() + ", " + lastLocation.getLongitude() + " = location");
		Log.e("MAP", cam.target.latitude + ", " + cam.target.longitude + " = target");
		Log.e("MAP", zoom + "(" + bounds.northeast.latitude + "," + bounds.northeast.longitude + ")" + "(" + bounds.southwest.latitude + "," + bounds.southwest.longitude + ")");
	}

	@Override
	public void onStatusChanged(String provider, int status) {
		Log.e("MAP", "onStatusChanged");
	}
	
	@Override
	public void onMapLongClick(LatLng pos) {
		Log.e("MAP", "onMapLongClick");
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Log.e("MAP", "onMarkerClick");
        GoogleMarker gm = null;
        if (parkingsGMapDrawer != null) {
            gm = parkingsGMapDrawer.retrieveElement(marker);
            if (gm != null)
                new PlaceDetailsRequester(gm, this);
        }
		return false;
	}

	@Override
	public void onMapClick(LatLng pos) {
		Log.e("MAP", "onMapClick");
	}

	@Override
	public void onMyLocationChange(Location location) {
		Log.e("MAP", "onMyLocationChange, locked: " + locked);
		lastLocation = location;
		
		if (locked) {
			float zoom = gMap.getCameraPosition().zoom;
			if (zoom < 4F) { // fall back to a default zoom when the camera is zoomed far out
				zoom = 15F;
			}
			CameraUpdate myLoc = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude())).zoom(zoom).build());
			gMap.moveCamera(myLoc);
		}
	}

	@Override
	public boolean onMyLocationButtonClick() {
		Log.e("MAP", "onMyLocationButtonClick");
		Log.e("MAP", "lock on");
		locked = true;
		// Recentres right away on the last known fix, if one has come (the placeholder has no
		// provider), rather than waiting for the next one; returning true keeps the map's own
		// button behaviour from also running.
		if (!lastLocation.getProvider().isEmpty())
			onMyLocationChange(lastLocation);
		return true;
	}

	@Override
	public void onMarkerDrag(Marker marker) {
		Log.e("MAP", "onMarkerDrag");
	}

	@Override
	public void onMarkerDragEnd(Marker marker) {
		Log.e("MAP", "onMarkerDragEnd");
	}

	@Override
	public void onMarkerDragStart(Marker marker) {
		Log.e("MAP", "onMarkerDragStart");
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		Log.e("MAP", "onInfoWindowClick");
		HomeActivity.cmdListener.sendCmd("navigate", marker.getPosition());
	}

	@Override
	public void onClick(View view) {
		Log.e("MAP", "onClick");	
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Log.e("MAP", "onTouch " + event.getAction());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				locked = false;
				Log.e("MAP", "lock off");
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				break;
		}
		
		return false;
	}

	@Override
	public Object sendCmd(String cmd, Object param) {
		
		if (cmd.equalsIgnoreCase("broadcastplaces")) {
			// The cast is unchecked, so param must be an ArrayList of PMNPlace.
			ArrayList<PMNNetworkManager.PMNPlace> returnedPlaces = (ArrayList<PMNNetworkManager.PMNPlace>) param;
			Log.d("MAP", "Received " + returnedPlaces.size() + " places from broadcaster");
			
			// All old markers are removed from the map and the list is cleared before new ones are
			// added, so an empty broadcast removes every free-place marker.
			for (Marker marker : freePlaceMarkers) {
				marker.remove();
			}
			String title = "";
			if (HomeActivity.getInstance() != null) {
				title = HomeActivity.getInstance().getString(R.string.released_place);
			}
			freePlaceMarkers.clear();
			for (PMNNetworkManager.PMNPlace place : returnedPlaces) {
				Marker m = gMap.addMarker(new MarkerOptions().position(place.getLatLng()).title(title).icon(marker_free_place).visible(true));
				freePlaceMarkers.add(m);
			}
		}
		
		if (cmd.equalsIgnoreCase("placedetails")) {
			// param is the GoogleMarker from onMarkerClick, its options snippet filled by
			// PlaceDetailsRequester. Hiding and showing the info window redraws it with the new
			// snippet, and the element is then saved through the parkings drawer's database.
			GoogleMarker gm = (GoogleMarker) param;
			gm.marker.setSnippet(gm.options.getSnippet());
			gm.marker.hideInfoWindow();
			gm.marker.showInfoWindow();
			parkingsGMapDrawer.getDatabase().updateElement(gm);
		}
		
		return null;
	}

	/**
	 * Removes the three other-party markers from the map and clears their locations so
	 * onCreateView will not show them again; the titles are kept.
	 */
	public void releaseMarkers() {
		Log.i("MAP", "Hide markers");
		
		
		if (carOtherMarker != null) {
			carOtherMarker.setVisible(false);
			carOtherMarker.remove();
			carOtherMarker = null;
			locCarOther = null;
		}
		if (guyOtherMarker != null) {
			guyOtherMarker.setVisible(false);
			guyOtherMarker.remove();
			guyOtherMarker = null;
			locGuyOther = null;
		}
		if (positionOtherMarker != null) {
			positionOtherMarker.setVisible(false);
			positionOtherMarker.remove();
			positionOtherMarker = null;
			locPositionOther = null;
		}
	}
	
	/**
	 * Re-applies stored positions and titles of the other-party markers and, on a pending
	 * intentOther request, moves the camera once with the same priority as in onCreateView.
	 * Markers released by releaseMarkers are skipped; onCreateView draws them again.
	 */
	public void intent() {	
		if (locCarOther != null && carOtherMarker != null) {
			carOtherMarker.setPosition(locCarOther);
			carOtherMarker.setTitle(titleCarOther);
			carOtherMarker.setVisible(true);
		}
		if (locGuyOther != null && guyOtherMarker != null) {
			guyOtherMarker.setPosition(locGuyOther);
			guyOtherMarker.setTitle(titleGuyOther);
			guyOtherMarker.setVisible(true);
		}
		if (locPositionOther != null && positionOtherMarker != null) {
			positionOtherMarker.setPosition(locPositionOther);
			positionOtherMarker.setTitle(titlePositionOther);
			positionOtherMarker.setVisible(true);
		}
		
		if (intentOther) {
			locked = false;

			if (locCarOther != null) {
				goToCarOther();
			} else if (locGuyOther != null) {
				goToGuyOther();
			} else if (locPositionOther != null) {
				goToPositionOther();
			}

			intentOther = false;
		}
	}
}
