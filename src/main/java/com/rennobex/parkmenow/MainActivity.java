package com.rennobex.parkmenow;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.google.android.gms.maps.model.LatLng;
import com.rennobex.core.PMNServerManager;
import com.rennobex.core.SSMasterControler;
import com.rennobex.util.Log;

import java.util.ArrayList;

/**
 * Test activity that asks the server for places near a fixed point and broadcasts a new one. The
 * replies arrive through sendCmd.
 */
public class MainActivity extends Activity implements SSMasterControler
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    
    // Build a test place
    PMNNetworkManager.PMNPlace testplace = new PMNNetworkManager.PMNPlace();
    LatLng pos = new LatLng(48.857426,2.351525);
    testplace.setLatLng(pos);

    // Create a new testing object
    PMNServerManager manager = new PMNServerManager();
    manager.getClosestPlace(testplace, this);
    
    // Broadcast a new place
    LatLng newPos = new LatLng(50.00001,10.00001);
    manager.broadcastNewPlace(newPos);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) 
  {
    // Inflate the menu; this adds items to the action bar 
    // if it is present.
    getMenuInflater().inflate(R.menu.home_none, menu);
    return true;
  }

  @Override
  public Object sendCmd(String cmd, Object param)
  {
    // The command received 
    if (cmd.equalsIgnoreCase("broadcastplaces"))
    {
      // Count the returned places
      ArrayList<PMNNetworkManager.PMNPlace> returnedPlaces = (ArrayList<PMNNetworkManager.PMNPlace>)param;
      Log.e("BROAD_TEST", "Received " + returnedPlaces.size() + " places");
    }
    
    return null;
  }
}
