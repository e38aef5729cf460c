package com.rennobex.parkmenow;

/* Permissions declared in the application manifest */ 
public final class Manifest 
{ 
  /**
   * Permission name strings, matching those declared in the application manifest.
   */
  public static final class permission 
  {  
    public static final String MAPS_RECEIVE = "com.rennobex.parkmenow.permission.MAPS_RECEIVE";
  } 
}
