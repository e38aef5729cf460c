package com.rennobex.core.delivery;

import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.core.geotree.google.GoogleDrawer;
import com.rennobex.parkmenow.modules.Parameters;
import com.rennobex.util.Log;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeliveryRequester extends AsyncTask <Void, DeliveryRequesterParameters, Void>
{
	static private final int TO_CLEAN             = 1;
    static private final int TO_REFRESH           = 2;
    static private final int TO_NOTHING           = 0;
    static private final int refreshTimer         = 1000;
    
	private int precision;
    
    private int toDo                              = TO_NOTHING;
    private float triggerZoom;
    
    private LatLngBounds bounds;
    private GoogleMap gMap;

    private GoogleDrawer drawer = null;
    
    protected final Lock refreshLocker            = new ReentrantLock();
    protected final Condition endOfPublish        = refreshLocker.newCondition();        
	public volatile boolean kill = false;
    
    public Polyline ref = null;
    public boolean saveFreeZone = false;

    public DeliveryRequester(GoogleDrawer drawer, int precision, GoogleMap gMap, float triggerZoom)  
	{ 
    	super(); 
    	this.drawer = drawer;
    	this.precision = precision;
    	this.gMap = gMap;
    	this.triggerZoom = triggerZoom;
    	// The task starts itself, so building one starts the polling loop; setting kill ends it
    	// after the current cycle.
    	this.executeOnExecutor(SSUnlimitedThreadExecutor.instance);
    	Log.i("DeliveryRequester","Instantiated");
	}

	@Override
	protected Void doInBackground(Void... params) 
	{
		Thread.currentThread().setName("DeliveryRequester");
        Log.i("DeliveryRequester","DeliveryRequester Start");

        // kill is volatile, so a write from another thread is seen at the next cycle.
        while (!kill)
        {
			// One message object is reused for every publish in a cycle; only its behaviour field
			// changes.
			DeliveryRequesterParameters rp = new DeliveryRequesterParameters();
			rp.behaviour = DeliveryRequesterParameters.CHECK_REFRESH;
			publish(rp);
            
			// With Parameters.vDrawPark off, the decision from CHECK_REFRESH is dropped and the
			// cycle only sleeps.
			if (!Parameters.vDrawPark)
				toDo = TO_NOTHING;
				
            if (toDo == TO_NOTHING)
            {
           		Log.v("DeliveryRequester","No updates");
            }
            
            if (toDo == TO_CLEAN)
            {
            	rp.behaviour = DeliveryRequesterParameters.CLEAN_TREE;
            	publish(rp);
			}

            if (toDo == TO_REFRESH)
            {
				// Bounds are scaled to integer cell keys, for example with precision 100 a
				// latitude of 48.857 gives cell 4885. Keys are rounded down, negative coordinates
				// too.
				int slat = (int) Math.floor(bounds.southwest.latitude  * precision);
                int nlat = (int) Math.floor(bounds.northeast.latitude  * precision);
                int slng = (int) Math.floor(bounds.southwest.longitude * precision);
                int nlng = (int) Math.floor(bounds.northeast.longitude * precision);

                // Both ends are inclusive, so cells 4885 to 4887 in latitude and 229 to 231 in
                // longitude give nine get calls.
                for (int lat = slat ; lat < nlat+1 ; ++lat)
                    for (int lng = slng ; lng < nlng+1 ; ++lng)
                    {
                    	// The result is not kept; the call loads missing cells from the database
                    	// into the tree so the refresh below can show them.
                    	drawer.getGeoTree().get(lat,lng);
                    }
                
                rp.behaviour = DeliveryRequesterParameters.REFRESH_TREE;
                publish(rp);
            }
            
            try 
			{
				Thread.sleep(refreshTimer);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
            Log.v("DeliveryRequester","new cycle");
        }
		return null;
	}
	
	// Hands the request to the UI thread and waits until it has been processed
	private void publish(DeliveryRequesterParameters rp)
	{
        // Locking before publishProgress makes onProgressUpdate wait on the lock until await
        // releases it, so its signal cannot arrive before the worker waits.
        refreshLocker.lock();
        this.publishProgress(rp);

        try 
		{
			endOfPublish.await();
		}
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
		finally 
		{
			refreshLocker.unlock();
		}
	}
	
	@Override
	protected void onProgressUpdate(final DeliveryRequesterParameters... p) 
	{
		// Blocks until the worker has released the lock inside await in publish.
		refreshLocker.lock();
		
		switch (p[0].behaviour)
		{
			case DeliveryRequesterParameters.CHECK_REFRESH:
			{
				// The map is read here on the UI thread, not in doInBackground.
				float newCurrentZoom = gMap.getCameraPosition().zoom; 
		        LatLngBounds newBounds = gMap.getProjection().getVisibleRegion().latLngBounds;
		        
		        // Check if we need to refresh the map
		        // if the bounds are exactly the same, do nothing
		        if (bounds != null && bounds.equals(newBounds))
		        {
		            // The same bounds as last cycle mean no work, even if the zoom changed.
		            toDo = TO_NOTHING;
		        }
		        // if we are zoom enough, update the drawings
		        else if (newCurrentZoom >= this.triggerZoom)
		        {
		            toDo = TO_REFRESH;
		        }
		        // else clean the zone
		        else
		        {
		            // Below triggerZoom the drawings are cleared; on the first cycle bounds is
		            // null, so either this branch or refresh is taken.
		            toDo = TO_CLEAN;
		        }
		        // Stored in every case, so the next cycle compares against what is on screen now.
		        this.bounds = newBounds;
		        break;
			}
			case DeliveryRequesterParameters.CLEAN_TREE:
			{
				Log.d("DeliveryRequester", "Clean geo tree for deliveries");
				drawer.clean();
				break;
			}
			case DeliveryRequesterParameters.REFRESH_TREE:
			{
				Log.d("DeliveryRequester", "Refresh geo tree for deliveries");
				drawer.refreshVisibility();
				break;
			}
			case DeliveryRequesterParameters.SAVE_TREE:
			{
				Log.d("DeliveryRequester", "Save geo tree for places");
				drawer.getGeoTree().save();
				break;
			}
			
			default:
			{
				Log.e("DeliveryRequester", "Fatal error: unknown behaviour: " + p[0].behaviour);
				break;
			}
		}
        // Wakes the worker waiting in publish; the unlock lets it take the lock back and return.
        try { endOfPublish.signal(); }
		finally { refreshLocker.unlock(); }
    }

	@Override
	public void onPostExecute(Void v)
	{
		
	}
}
