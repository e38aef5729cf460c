package com.rennobex.core.geotree;

import com.google.android.gms.maps.model.LatLngBounds;
import com.rennobex.util.Log;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Two-level index of zones keyed by integer cell coordinates, latitude first and then longitude.
 * Sub-maps are created only when they are first needed, so a present key always holds at least one
 * zone.
 */
public class GeoTree
{
	// The tree attribute defines a 'map in a map'
	// Its usage is the following :
	// 		tree.get(xCoord) for a TreeMap
	//		.get(yCoord) for a TreeMap
	//		returns the Zone at (xCoord, yCoord)
	private TreeMap<Integer, TreeMap<Integer, GeoTreeZone> > tree = new TreeMap<Integer, TreeMap<Integer, GeoTreeZone> >();
    
	private GeoTreeDrawer drawer = null;
    private int precision;
    private String baseName = "geotree";
    public interface boundsListener
    {
    	boolean contentDetected(GeoTreeZone z);
    	boolean offContentDetected(GeoTreeZone z);
    	boolean endofDetection(boolean v);
    }

	public GeoTree(String name, GeoTreeDrawer drawer, int precision)
    {
    	this.drawer = drawer;
    	this.precision = precision;
    	this.baseName = name;
    }
	
	public String getName(){return this.baseName;}
	
	// Put a GeoTreeElement in a ZoneGeoTree for drawing
	// create this Zone if does not exist
	// or add the GeoTreeElement to this Zone if exists
	public void put(Integer x, Integer y, GeoTreeElement e)
	{
		// Whenever a drawer database exists, every new zone is pushed before its element, so the
		// database never holds an element without its zone.
		TreeMap<Integer, GeoTreeZone> path = tree.get(x);
		
		if (path != null)
		{
			GeoTreeZone zone = path.get(y);
			
			if (zone != null)
			{
				zone.add(e);
				if (drawer.getDatabase() != null){
					drawer.getDatabase().pushElement(e, zone);
				}
			}
			else
			{
				zone = new GeoTreeZone(baseName, drawer);
				zone.latKey = x;
				zone.lngKey = y;
				zone.add(e);
				path.put(y, zone);
				
				if (drawer.getDatabase() != null){
					drawer.getDatabase().pushZone(zone);
					drawer.getDatabase().pushElement(e, zone);
				}
			}
		}
		else
		{
			path = new TreeMap<Integer, GeoTreeZone>();
			GeoTreeZone zone = new GeoTreeZone(baseName, drawer);
			zone.latKey = x;
			zone.lngKey = y;
			zone.add(e);
			path.put(y, zone);
			tree.put(x, path);

			if (drawer.getDatabase() != null){
				drawer.getDatabase().pushZone(zone);
				drawer.getDatabase().pushElement(e, zone);
			}
		}
	}
	
	// Integrate GeoTreeZone inside tree
	// return true if succeeded
	// false if zone already in
	public boolean put(Integer x, Integer y, GeoTreeZone zone)
	{
		// The zone's keys are overwritten even when it is rejected as a duplicate.
		zone.latKey = x;
		zone.lngKey = y;
		
		TreeMap<Integer, GeoTreeZone> path = tree.get(x);
		
		if (path != null)
		{
			GeoTreeZone inZone = path.get(y);
			if (inZone != null)
				return false;
			
			path.put(y, zone);
		}
		else
		{
			path = new TreeMap<Integer, GeoTreeZone>();
			path.put(y, zone);
			tree.put(x, path);
		}

		if (drawer.getDatabase() != null){
			drawer.getDatabase().pushZone(zone);
		}
		return true;
	}

	// Get a ZoneGeoTree at position (x,y), loading it from the database if not in the tree
    public GeoTreeZone get(Integer x, Integer y)
	{
		// Every return path below unlocks; any new early return must do the same.
		drawer.lock();
		
		TreeMap<Integer, GeoTreeZone> path = tree.get(x);
		GeoTreeZone g = null;
		
		if (path != null)
		{        	
			g = path.get(y);
        	if (g != null) 
        	{
                drawer.unlock();
        		return g;
        	}
		}

		if (drawer.getDatabase() != null)
		{
			// A zone loaded from the database is cached in the tree, so later lookups do not hit
			// the database again. On a miss it returns null and caches nothing.
			g = drawer.getDatabase().loadZoneWithElements(x,y);
			
			if (g != null)
			{
				g.latKey = x;
				g.lngKey = y;
				
				if (path == null)
				{
					path = new TreeMap<Integer, GeoTreeZone>();
					tree.put(x, path);
				}
				
				path.put(y, g);

				drawer.unlock();
				return g;
			}
		}

		drawer.unlock();
		return g;
	}
	
	public void save()
	{
		if (drawer.getDatabase() != null){
			drawer.getDatabase().save();
		}
	}

	// Mark the zones inside the bounds as on screen,
	// then mark the visible zones outside the bounds as off screen
	// instead of deleting them
	public boolean visibilityProcess(LatLngBounds gLatLng, boundsListener callback)
	{
    	// Same scaling as DeliveryRequester. Cells are kept with a margin of two cells on the low
    	// side and one on the high side of the view.
    	int nlat = (int) Math.floor(gLatLng.northeast.latitude  * precision);
        int slat = (int) Math.floor(gLatLng.southwest.latitude  * precision);
        int nlng = (int) Math.floor(gLatLng.northeast.longitude * precision);
        int slng = (int) Math.floor(gLatLng.southwest.longitude * precision);
        
        ArrayList<GeoTreeZone> toDraw = new ArrayList<GeoTreeZone>();
        
        drawer.lock();

        for (Integer k : tree.keySet())
        {
        	if (k+2 >= slat && k-1 <= nlat)
        	{
        		TreeMap<Integer, GeoTreeZone> zones = tree.get(k);
        		for (Integer kk : zones.keySet())
        		{
        			if (kk+2 >= slng && kk-1 <= nlng)
        			{
        				GeoTreeZone zone = zones.get(kk);
        				zone.onScreen = true;
                		toDraw.add(zone);
                		Log.d("[" + this.getName() + "]GEOTREE", "Showing "+zone.getId()+" ...");
        			}
        		}
        	}
        }
		drawer.unlock();

		// The callbacks run after the lock is released, so the drawer lock is not held during
		// drawing. A false return stops the pass and reports endofDetection(false).
		for (GeoTreeZone z : toDraw)
		{
			if (!callback.contentDetected(z))
				return callback.endofDetection(false);
			Log.d("[" + this.getName() + "]GEOTREE", z.getId()+" showed "+z.size()+" elements");
		}
	    
        ArrayList<GeoTreeZone> toClean = new ArrayList<GeoTreeZone>();
        
        drawer.lock();       
        for (GeoTreeZone z : drawer.getAllVisible())
		{
        	// Same margin test as above; zones still in range stay visible.
        	if ((z.latKey+2 >= slat && nlat >= z.latKey-1) && (z.lngKey+2 >= slng && nlng >= z.lngKey-1))
        		continue;
        	
        	z.onScreen = false;
        	toClean.add(z);
    		Log.d("[" + this.getName() + "]GEOTREE", "Hidding "+z.getId()+" ...");
		}
        drawer.unlock();
	   
		for (GeoTreeZone z : toClean)
		{
			if (!callback.offContentDetected(z))
				return callback.endofDetection(false);
			Log.d("[" + this.getName() + "]GEOTREE", z.getId()+" hidded "+z.size()+" elements");

		}
		
		return callback.endofDetection(true);
	}
}
