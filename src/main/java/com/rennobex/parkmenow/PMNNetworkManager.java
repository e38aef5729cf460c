package com.rennobex.parkmenow;

import android.location.Location;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.rennobex.core.SSMasterControler;

import java.util.ArrayList;

/**
 * Base class for network backends: it handles login, place queries and broadcasts. Results are
 * pushed to the attached listeners or to the given SSMasterControler.
 */
public abstract class PMNNetworkManager
{
  // Place for network side mangement
  public static class PMNPlace
  {
    /**
     * The defaults describe place 0 at (0,0) with time 0, so an empty place is a valid point.
     */
    private int           id   =     0;
    private LatLng        pos  = new LatLng(0.,0.);
    private long          time =     0;
    
    public PMNPlace()
    {
      super(); 
    }
    
    public PMNPlace(final int mid, final LatLng mpos, final long mtime)
    {
      super(); 
      id  = mid;
      // LatLng is copied on the way in and out, so callers never share the stored position with
      // this object.
      pos = new LatLng(mpos.latitude,mpos.longitude);
      time= mtime;
    }

    public LatLng getLatLng()
    {
      return(new LatLng(pos.latitude,pos.longitude)); 
    }
    public long getTime()
    {
      return(time); 
    }
    public int getID()
    {
      return(id); 
    }
    public void setLatLng(final LatLng mpos)
    {
      pos = new LatLng(mpos.latitude,mpos.longitude);
    }
    public void setTime(final long mtime)
    {
      time = mtime;
    }
    public void setID(final int mid)
    {
      id = mid;
    }
    public Location getLocation()
    {
      // The provider name is empty. The time field carries the place timestamp, not the time the
      // fix was read.
      Location res = new Location("");
      res.setLatitude(pos.latitude);
      res.setLongitude(pos.longitude);
      res.setTime(time);
      return(res);
    }
  }
  
  // Listener interface able to send nes user items
  protected ArrayList<PMNNetworkListener>  listeners = new ArrayList<PMNNetworkListener>();
  public void attachListener(final PMNNetworkListener listener) 
  { 
    // Duplicates are allowed, and remove() drops one occurrence at a time.
    listeners.add(listener); 
  }
  public void detachListener(final PMNNetworkListener listener) 
  { 
    listeners.remove(listener); 
  }
  
  /*
   * Abstract methods to implement
   */
  
  // Log/Out functions
  public abstract void    loginRequest();               // Ask for a login (through any mean)
  public abstract void    shutDown();                   // Shut the object down
  public abstract String  getKindOfLogin();             // Get social network type
  public abstract Object  getLoginID();                 // Get login information
  
  // Place access
  public abstract ArrayList<PMNPlace> getAllPlace();     // Get all places
  public abstract void getClosestPlace(PMNPlace place, SSMasterControler listener); // Get the list of the x closest places
  /**
   * no is the number of places wanted; the shorter overload leaves that count to the backend.
   */
  public abstract void getClosestPlace(PMNPlace place, int no, SSMasterControler listener); // Get X closest places
  
  // Network signal
  public abstract void  broadcastNewPlace(LatLng pos);                  // Add a new place
  public abstract void  broadcastNewPlace(LatLng pos, long duration);   // Add a new temporary place
  public abstract void  consumePlace(LatLng pos);                       // Treat a used place
  public abstract void  consumePlace(LatLng pos, int id);               // Treat a used place only knowing its ID (allow duplicate location)
  
  /* Listener specific to app but not specific to netwok */
  public static interface PMNNetworkListener extends SSMasterControler
  {
    // Answer to network
    void provideLoginFragment(Fragment fragment);
    
    // Net events
    void addNewPlace(PMNPlace place);
    /**
     * Places are removed by ID, because two places can share a location.
     */
    void removePlace(int px);
  }
}
