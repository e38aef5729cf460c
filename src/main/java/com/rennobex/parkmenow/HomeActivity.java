package com.rennobex.parkmenow;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.rennobex.core.SSMasterControler;
import com.rennobex.core.SSMessageManager;
import com.rennobex.core.billing.InApp;
import com.rennobex.core.billing.client.GoogleInApp;
import com.rennobex.core.billing.client.SamsungInApp;
import com.rennobex.parkmenow.modules.Main;
import com.rennobex.parkmenow.modules.Map;
import com.rennobex.parkmenow.modules.Parameters;
import com.rennobex.parkmenow.modules.Scoring;
import com.rennobex.parkmenow.modules.SocialShare;
import com.rennobex.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Root activity of the app and the SSMasterControler that receives string commands from the
 * service, billing and screens. It keeps a three-deep history of fragments (actual, previous,
 * morePrevious) used by the up button, back key and screen switches.
 */
public class HomeActivity extends FragmentActivity implements SSMasterControler
{
  // Custom action used to forward a link to the root activity
  public static final String ACTION_TRANSFERE = "pmn_link_transfere";

  // Service controler
  public static SSMasterControler serviceControler = null;
  
  // Billing controler if exists
  public static InApp billing = null;
 
  // Master activity objet
  public static Activity masterContext = null;
  
  // Command listener
  public static SSMasterControler cmdListener = null;
  
  // Singleton
  private static HomeActivity instance = null;
  /**
   * Returns the last constructed instance; it is set in the constructor, so it can point to an
   * activity that was finished as a duplicate.
   */
  public static HomeActivity getInstance() { return(instance); }
  
  // List of opened fragment for the main view
  private Parameters paramScreen = null;
  private Main mainScreen = null;
  private Map mapScreen = null;
  
  // Previous used fragments
  private Fragment actualScreen = null;
  private Fragment morePreviousScreen = null;
  private Fragment previousScreen = null;
  
  // Exit dialog if used
  private ExitDialog exitDialog = null;
  
  // Has the application yet started ?
  public boolean started = false;
  
  /**
   * Main activity to start on top of any screen
   */
  public HomeActivity()
  {
    super();
    
    // Assigned before onCreate, so any later construction replaces the singleton, including a
    // non-root copy that finishes at once; the root takes it back when the copy's link reaches it.
    instance = this;
    
    // Off loggger if user version
    if (Parameters.isVersionProd()) Log.off();
  }
  
  /**
   * One time initialization
   */
  @Override
  protected void onCreate( Bundle savedInstanceState )
  {
    Log.e("ACTIVITY", "start onCreate");
    
    // Create the initial state
    super.onCreate(savedInstanceState);
    
    // First create the global configuration
    try 
    { 
      // Configuration application
      Parameters.isVersionValidated();
    }
    catch (Exception e)
    {
      // Failed to install
      e.printStackTrace();
      // finish() does not return, so the rest of onCreate still runs after a failed version check.
      finish();
    }
    
    // If this activity not the root, close it immediately
    // Link transfere only apply on root activity
    if (!isTaskRoot())
    {
      // A non-root copy opened by a view link hands the link over to the root instance and closes
      // itself, so that only one instance handles shared links.
      Intent pintent = getIntent();
      String action = pintent.getAction();
Log.e("ACTIVITY", "Action: " + action);
      if( Intent.ACTION_VIEW.equals(action))
      {
        Log.i("ACTIVITY", "Main Activity is not the root. Send the intent message to the root");
        Uri parsedUrl = pintent.getData();
        Intent targetIntent = new Intent(this, getClass());
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The root receives ACTION_TRANSFERE through onNewIntent, and onResume replays the link.
        targetIntent.setAction(ACTION_TRANSFERE);
        targetIntent.setData(parsedUrl);
        startActivity(targetIntent);
        Log.i("ACTIVITY", "Close duplicate instance");
        finish();
        return;
      }
    }
    
    // Store activity reference
    masterContext = this;
    // Static references let the service and other classes reach this activity. They are set only
    // after the duplicate check, so a closing copy never becomes the command target.
    cmdListener = this;

    // Check and install
    if (paramScreen == null)
    {
      // it's the first start
      paramScreen = new Parameters();
      
      // Force legal if not already
      if (!paramScreen.legalValidated())
      {
        Parameters.showLegal(this);
      }
      
      // Force review 
      if (Parameters.vUsed == 3) 
      {
        // The rating prompt appears only when the usage counter is exactly 3, so it shows once
        // rather than on every later start.
        Parameters.showRate(this);
      }
    }
    
    // Try to install service if exists
    if (ServiceActivity.getInstance() != null &&
        ServiceActivity.isRunning(this))
    {
      // In this case, just signal app restart so service
      // can inform everybody to not do anything as all 
      // objects are already running
      ServiceActivity.getInstance().signalNewActivity();
        
      // Install application but not service
      instancing();
    }
    else
    {
      // Install service
      //  Service will send back itself its command
      //  when fully started
      startService(new Intent(this, ServiceActivity.class));
      
      // Message activity is ready so deploy assets
      installAssets();
    }
  }
  
  /**
   * Restart one time or restart activity initialization
   * 
   * Note that services must have previously been started
   * or the job will be wrong
   */
  public void instancing()
  {
    // Assign the right view
    setContentView(R.layout.activity_main);

    // Install billing
    if (Parameters.isGoogleBilling())
    {
      billing = new GoogleInApp(this, this);
      billing.connect();
    }
    else
    {
      if (Parameters.isSamsungBilling())
      {
        billing = new SamsungInApp(this, this);
        billing.connect();
      }
      else
      {
        // No billing seems possible, so disable the item
        billing = null;
        // Without any billing backend, ads are marked as removed and the ad view is shown, since
        // nothing could be bought to hide it.
        Parameters.removeAds(true);
        
        Log.d("ACTIVITY", "No billing possible, disable the remove ads button");
      }
    }
    
    // Set the start title
    ActionBar actionBar = getActionBar();
    actionBar.setDisplayShowTitleEnabled(true);

    // Set the score as start title
    new Scoring();
    String vScore = Scoring.getInstance().getScoreString();
    actionBar.setTitle(vScore);
    actionBar.setDisplayHomeAsUpEnabled(false);
    
    // Install main screen if not already
    if (mainScreen == null)
    {
      // Create the start screen
      mainScreen = new Main();
      getSupportFragmentManager().
        beginTransaction().
        replace(R.id.container, mainScreen). 
        commit();
      // The main screen is the bottom of the history; previousScreen stays null, so the up button
      // is hidden on it.
      actualScreen = mainScreen;
    }

    // Install map screen if not already
    if (mapScreen == null)
    {
      Log.e("ACTIVITY", "Create map Screen");
      // The map fragment is only created here and is attached later by the "map" and "find"
      // commands.
      mapScreen = new Map();
    }

    // Check that Google Play services are available
    int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    if (status != ConnectionResult.SUCCESS)
    {
      Log.e("PlayServices", "PlayServices Unavailable");
      // The value 10 is the request code that comes back to onActivityResult when the error dialog
      // is resolved.
      GooglePlayServicesUtil.getErrorDialog(status, this, 10).show();
    }
    else
    {
      Log.d("PlayServices", "PlayServices Available");
    }
    
    // Look for the ad view, and hide if appropriated
    AdView adView = (AdView) this.findViewById(R.id.adView);
    // When billing exists, the ad stays hidden until the "purchased" reply shows that remove_ads
    // was not bought.
    if (billing != null)
    {
      // Billing possible, depends if the ads were not bought
      adView.setVisibility(View.INVISIBLE);
      
      // Ask for the purchase
      billing.queryPurchased();
    }
    else
    {
      // Ads are free, no need for it
      adView.setVisibility(View.VISIBLE);
    }

    // Managed special app like sharing
    Intent intent = getIntent();
    String action = intent.getAction();
Log.e("ACTIVITY", "Action: " + action);
    if (Intent.ACTION_VIEW.equals(action))
    {
      handleSendUrl(intent);
    }
    
Log.e("ACTIVITY", "end onCreate");
  }

  /**
   * Parses a shared link into guy and car positions for the map and then brings the map into
   * focus. After decoding, the link is split on "|", which stands for an encoded space.
   */
  void handleSendUrl(Intent pintent) 
  {
    // parse the url
    Uri parsedUrl = pintent.getData();
    
    // Analyse the share
    String surl = parsedUrl.toString();
    surl = surl.replace("%2C",",");
    surl = surl.replace("%28", "(");
    surl = surl.replace("%29", ")");
    // Order matters here: "+" turns into a space and "%20" into "|", so only "%20" splits tokens.
    // The first token must match the link prefix exactly.
    surl = surl.replace("+"," ");
    surl = surl.replace("%20", "|");

    // Analyse the data link
    if (surl!=null) 
    {
      StringTokenizer st = new StringTokenizer(surl,"|");
Log.e("ACTIVITY", "sharedText: " + surl);
      // Is it a Park Me Now link
      if ((st.hasMoreTokens())&&
          (st.nextToken().equalsIgnoreCase(SocialShare.SHARE_URL)))
      {
        // Parse locations with "location",latitude,longitude,"title"
        try
        {
          while (st.hasMoreTokens()) 
          {
            // Records come in groups of four (type, lat, lng, title). A short group makes nextToken
            // throw NoSuchElementException, and a non-numeric field throws NumberFormatException;
            // both are caught below the loop.
            String token = st.nextToken();
Log.e("TOKEN", "token: type = " + token);
            final int type = Integer.parseInt(token);
            
            // Read location data
            token = st.nextToken();
Log.e("TOKEN", "token: lat = " + token);
            float lat = Float.parseFloat(token);
            token = st.nextToken();
Log.e("TOKEN", "token: lng = " + token);
            float lng = Float.parseFloat(token);
            token = st.nextToken();
Log.e("TOKEN", "token: title = " + token);
            String title = token;
            
            // Store the element where it should be
            if (type == 1) 
            {
              Map.locGuyOther = new LatLng(lat,lng);            // Guy positon
              Map.titleGuyOther = title;                        // Title to assign
              Map.intentOther = true;                           // Use in map screen opening
            }
            
            if (type == 2) 
            {
              Map.locCarOther = new LatLng(lat,lng);            // Car position
              Map.titleCarOther = title;                        // Title to assign
              Map.intentOther = true;                           // Use in map screen opening
            }
          }
        }
        catch (NoSuchElementException | NumberFormatException e)
        {
          // A short group or a non-numeric field ends the link; the groups read before it stay.
          Log.e("ACTIVITY", "Malformed link: " + e);
        }

        // Force the map screen to be available
        if (mapScreen != null) 
        {
          Log.i("ACTIVITY", "Open link: Map screen found");

          // If not already up, switch to it
          if (actualScreen != mapScreen) 
          {
            Log.i("ACTIVITY", "Open link: Map screen not up");
            Log.i("ACTIVITY", "Open link:   Switch and intent focus");
            // The "map" command pushes the map onto the history. When the map is already shown,
            // only its intent focus is triggered.
            sendCmd("map", null);
          }
          else 
          {
            // Only focus on shared point
            Log.i("ACTIVITY", "Open link: Map screen is up");
            Log.i("ACTIVITY", "Open link:   Intent focus only");
            mapScreen.intent();
          }
        }
        else 
        {
          Log.e("ACTIVITY", "Open link: Map screen not found");
        }
      }
    }
  }

  /**
   * A link forwarded by a non-root copy reaches the running root here; keeping it as the
   * activity's intent lets onResume, which follows, replay it. The root is the instance again,
   * in place of the copy that has finished.
   */
  @Override
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    instance = this;
    setIntent(intent);
  }

  @Override
  protected void onStart()
  {
    // Start the activity
    Log.e("ACTIVITY", "onStart");
    super.onStart();
  }

  @Override
  protected void onResume()
  {
    // Resume the activity
    Log.e("ACTIVITY", "onResume");
    // serviceControler is set outside this class. While it is null, no resume reaches the service.
    super.onResume();
    
    // Signal resume in case service was stopped
    if (serviceControler != null)
    {
      // Send resume
      serviceControler.sendCmd("activityResume", null);
      
      // Verify the place status
      if (ServiceActivity.getInstance().isPositionForced())
      {
        // Warn the user the car position is forced
        SSMessageManager.toast(getString(R.string.forced_park_toast));
      }
    }
    
    // Used to restart when application is reactivated with a custom action
    // or many instance of the same activity are present
    Intent pintent = getIntent();
    String action = pintent.getAction();
Log.e("ACTIVITY", "Action: " + action);
    // Only an intent carrying ACTION_TRANSFERE replays its link on resume, so that a link is
    // processed again after the service restarts.
    if (ACTION_TRANSFERE.equals(action))
    {
      // Send again the url when resuming service
      handleSendUrl(pintent);
    }
  }

  @Override
  protected void onPause()
  {
    // Pause the activity
    Log.e("ACTIVITY", "onPause");
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    // Stop the activity
    Log.e("ACTIVITY", "onStop");
    super.onStop();
  }

  @Override
  protected void onRestart()
  {
    // Prepare to restart the activity
    Log.e("ACTIVITY", "onRestart");
    super.onRestart();
  }

  @Override
  protected void onDestroy()
  {
    // Destroy the activity
    Log.e("ACTIVITY", "onDestroy");
    super.onDestroy();
  }

  @TargetApi(14)
  private Context getActionBarThemedContextCompat() 
  {
Log.e("ACTIVITY", "getActionBarThemedContextCompat");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
    {
         // Themed context exists from API 14, so older devices fall back to the activity itself.
         return getActionBar().getThemedContext();
    } 
    else 
    {
         return this;
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState)
  {
    // Restore instance
    Log.e("ACTIVITY", "onRestoreInstanceState");
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    // Save instance
    Log.e("ACTIVITY", "onSaveInstanceState");
 }

  @Override
  public boolean onCreateOptionsMenu( Menu menu )
  {
    // Inflate the menu; this adds items to the action bar 
    // if it is present.
    getMenuInflater().inflate(R.menu.home_none, menu);
    
    Log.e("ACTIVITY", "onCreateOptionsMenu");
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected( MenuItem item ) 
  { 
    boolean res = true;
    
    // Decode and treat
    Log.d("ACTIVITY", "Item: "+getString(item.getItemId())+"("+item.getItemId()+")");
    ActionBar actionBar = getActionBar();
    switch(item.getItemId()) 
    { 
      case R.id.action_social:
        if (ServiceActivity.getInstance() != null)
        {
          // Make sure location is available and then share
          ServiceActivity.gps.checkCapabilities(false);
          if (ServiceActivity.gps.canGetLocation())
            new SocialShare.ShareDialog(this).show();
        }
        else
        {
          Log.e("ACTIVITY", "Critical error: no service for social share");
        }
        // Returning false for share lets the framework continue handling the item.
        res = false;
        break;

      case R.id.action_settings:
        // Show base parameters
        if (!actualScreen.equals(paramScreen))
        {
          // The push onto the history drops the oldest entry, so only two screens back are
          // remembered.
          morePreviousScreen = previousScreen;
          previousScreen = actualScreen;
          actualScreen = paramScreen; 
          actionBar.setDisplayHomeAsUpEnabled(true);
          getSupportFragmentManager().
            beginTransaction().
            replace(R.id.container, actualScreen). 
            commit();
        }
        break; 
 
      default: 
        // Any other item, including home/up, pops one level. The up button stays visible only
        // while a further level remains.
        if (previousScreen != null)
        {
          // Revert to previous screen
          actualScreen = previousScreen;
          previousScreen = morePreviousScreen;
          morePreviousScreen = null;
          actionBar.setDisplayHomeAsUpEnabled(previousScreen != null);
          getSupportFragmentManager().
            beginTransaction().
            replace(R.id.container, actualScreen). 
            commit();
        }
        break; 
    } 
 
    return(res); 
  } 

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) 
  {
    Log.e("ACTIVITY", "onPrepareOptionsMenu");
    try
    {
      // Logs every menu item and submenu item. The index runs until getItem throws
      // IndexOutOfBoundsException, which ends each loop.
      int i = 0;
      while(true)
      {
        MenuItem item = menu.getItem(i);
        Log.e("ACTIVITY", "item " + i + ": "+item.getTitle());

        try
        {
          int ii = 0;
          while(item.getSubMenu() != null)
          {
            MenuItem subitem = item.getSubMenu().getItem(ii);
            Log.e("ACTIVITY", "    item " + ii + ": "+subitem.getTitle());
            ii++;
          }
        }
        catch (IndexOutOfBoundsException e)
        { }
        
        // Next
        i++;
      }
    }
    catch (IndexOutOfBoundsException e)
    { }
    return super.onPrepareOptionsMenu(menu);
  }
  
  @Override
  public void onBackPressed()
  {
    // Signal this command
    Log.d("ACTIVITY", "onBackPressed");
    
    // If some history exists, go back to the previous screen
    // else end the application
    ActionBar actionBar = getActionBar();
    // The up-button flag shows whether history exists. Popping moves previous to actual, and the
    // back key with no history ends only the activity, leaving the service running.
    if ((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0)
    {
      actualScreen = previousScreen;
      previousScreen = morePreviousScreen;
      morePreviousScreen = null;
      actionBar.setDisplayHomeAsUpEnabled(previousScreen != null);
      getSupportFragmentManager().
        beginTransaction().
        replace(R.id.container, actualScreen). 
        commit();
    }
    else
    {
      // Only shutdown application
      sendCmd("applicationonlyend", null);
    }
  }
  
  @Override
  public Object sendCmd(String cmd, Object param) 
  {
    // Depending on the action, send it to the right place
    Log.v("ACTIVITY", "sendCmd: "+cmd);
    Object ret = null;
    // Commands are compared with ==, which matches only interned strings such as literals. Callers
    // must pass literal constants, not strings they build.
    if (cmd == "servicestarted")
    {
      instancing();
    }
    else
    if (cmd == "exit")
    {
      if (exitDialog == null) exitDialog = new ExitDialog(this);
      exitDialog.show();
    }
    else
    if (cmd == "applicationonlyend")
    {
Log.w("ACTIVITY", "applicationonlyend");
      // Clean runnables to be able to release map
      if (mapScreen != null) mapScreen.releaseMarkers();
      
      // Just shut down activity
      finish();
    }
    else
    if (cmd == "applicationfullend")
    {
Log.w("ACTIVITY", "applicationfullend");
      // Warn fragment
      serviceControler.sendCmd(cmd, null);
      
      // Shut down service if possible
      stopService(new Intent(this, ServiceActivity.class));
      
      // Clean runnables to be able to release map
      if (mapScreen != null) mapScreen.releaseMarkers();
      
      // Quit application
      finish();
    }
    else
    if ((cmd == "park")||(cmd == "unpark"))
    {
      // Forward command to service
      Boolean state = false;
      if (ServiceActivity.getInstance() == null) 
      {
        // Impossible to send information to service
        state = false;
      } 
      else 
      {
        // Send information of parking/unarking to service
        state = (Boolean) serviceControler.sendCmd(cmd, null);
      }
      ret = state;
    }
    else
    if (cmd == "map")
    {
      if (ServiceActivity.getInstance()!= null) 
      {
        // Refresh the gps capabilities
        ServiceActivity.gps.checkCapabilities(false); 
      } 
      else 
      {
        Log.e("ACTIVITY", "Critical error: no service for map");
      }
      
      if (actualScreen != mapScreen)
      {
        // Switch to map screen from main display
        morePreviousScreen = previousScreen;
        previousScreen = actualScreen;
        actualScreen = mapScreen;
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().
        beginTransaction().
        replace(R.id.container, actualScreen). 
        commit();
      }
    }
    else
    if (cmd == "find")
    {
      // Switch to map screen from main display
      morePreviousScreen = previousScreen;
      previousScreen = actualScreen;
      // Unlike "map", this always pushes, even when the map is already shown, so the history can
      // hold the map twice. intentCar asks the map to focus on the car.
      actualScreen = mapScreen;
      getActionBar().setDisplayHomeAsUpEnabled(true);
      Map.intentCar = true;
      getSupportFragmentManager().
        beginTransaction().
        replace(R.id.container, actualScreen). 
        commit();
    }
    else
    if (cmd == "gpsupdate")
    {
      // Update the title with the score
      ActionBar actionBar = getActionBar();
      actionBar.setDisplayShowTitleEnabled(true);

      // Set the score as title
      String vScore = Scoring.getInstance().getScoreString();
      actionBar.setTitle(vScore);
    }
    else
    if (cmd == "navigate")
    {
      // Open the navigation application
      Intent navigateTo = new Intent(android.content.Intent.ACTION_VIEW, 
                                     Uri.parse("google.navigation:q="+((LatLng)param).latitude+","+((LatLng)param).longitude));
      startActivity(navigateTo);
    }
    else
    if (cmd == "sharefull")
    {
      SocialShare st = new SocialShare(this, true, true);
      st.commit(true);;
    }
    else
    if (cmd == "sharepos")
    {
      SocialShare st = new SocialShare(this, true, false);
      st.commit(true);;
    }
    else
    if (cmd == "sharecar")
    {
      SocialShare st = new SocialShare(this, false, true);
      st.commit(true);;
    }
    else
    if (cmd == "purchased")
    {
      // Extract the list of purchased items returned by the controler
      InApp.PurchasedItems items = (InApp.PurchasedItems)param;
      // Ads are shown and loaded only when the purchase list exists and lacks remove_ads. A null
      // list, meaning a failed query, keeps the ads removed.
      if ((items != null)&&(items.contains("remove_ads") == false))
      {
        // Re-enable the ad view
        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
        
        // Allow showing add as not bought
        Parameters.removeAds(false);
        
        // Signal item not bought
        Log.d("ACTIVITY", "Remove ads not purchased");
      }
      else
      {
        // Ads removed by user or no purchase information
        Parameters.removeAds(true);
        if (items != null)
        {
          Log.d("ACTIVITY", "Remove ads purchased");
        }
        else
        {
          Log.e("ACTIVITY", "Purchased request failed");
        }
      }
    }
    else
    if (cmd == "newpurchased")
    {
      Log.d("ACTIVITY", "Purchased ");
      
      // Extract the list of purchased items returned by the controler
      InApp.PurchasedItems items = (InApp.PurchasedItems)param;
      // A new purchase only ever hides ads; a purchase of any other item changes nothing.
      if ((items != null)&&(items.contains("remove_ads") == true))
      {
        // Disable the ad view
        AdView adView = (AdView) this.findViewById(R.id.adView);
        adView.setVisibility(View.INVISIBLE);
        
        // Tell that the user bought the item
        Parameters.removeAds(true);
        
        // Signal item bought
        Log.d("ACTIVITY", "Purchased remove_ads");
      }
    }
    else
    if (cmd == "purchasefailure")
    {
      Log.d("ACTIVITY", "Purchase failure");
    }
    else
    {
      Log.w("ACTIVITY", "Unhandled command: "+cmd);
    }
    
    return (ret);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) 
  {
    // Handle key down
    Log.e("ACTIVITY", "onKeyDown");

    // Done
    return super.onKeyDown(keyCode, event);
  }
  
  static final int PICK_CONTACT_REQUEST = 0; // Identifiant de demande
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
Log.e("ACTIVITY", "onActivityResult");
    
    // Treat comming answer
    if (requestCode == PICK_CONTACT_REQUEST) 
    {
      if (resultCode == RESULT_OK) 
      {
        // A successful result here opens a bare ACTION_VIEW intent with no data.
        startActivity(new Intent(Intent.ACTION_VIEW));
      }
    }
    
    // Let billing treat result for payment, purchsed items, etc...
    if (billing != null) billing.onActivityResult(requestCode, resultCode, data);
    
    // Standard resolve
    super.onActivityResult(requestCode, resultCode, data);
  }

  /** 
   * Copy the application assets to external storage on application start
   */
  private void installAssets() 
  {
    // Get all assets present in the master application
    AssetManager assetManager = this.getAssets();
    String[] files = null;
    try 
    {
        files = assetManager.list("");
    }
    catch (IOException e) 
    {
        Log.e("tag", "Failed to get asset file list.", e);
    }
    
    // From the list, only install those really needed
    for(String filename : files) 
    {
      try 
      {
        // Look if the asset is a folder: one that lists entries of its own
        if (assetManager.list(filename).length > 0)
        {
          // Skip this, its a directory
Log.e("ASSETS", filename + " is directory -> skip");
        }
        else
        {
          // Verify the existing file
          File out = new File(getExternalFilesDir(null), filename);
          if (out.exists())
          {
            // Skip it
Log.e("ASSETS", filename + " exists -> skip");
          }
          else
          {
Log.e("ASSETS", filename + " to " + out);

            // Install the file. The asset is opened first, so a failed open creates no file. If
            // the copy throws, both streams are closed but a partial file is left behind; since
            // existing files are skipped, that partial file is never replaced.
            InputStream in = assetManager.open(filename);
            OutputStream outStream = new FileOutputStream(out);
            try
            {
              copyFile(in, outStream);
              outStream.flush();
            }
            finally
            {
              in.close();
              outStream.close();
            }
          }
        }
      } 
      catch(IOException e) 
      {
          Log.e("tag", "Failed to copy asset file: " + filename);
      }
    }
  }
  /**
   * Copies the stream to its end in 1 KB chunks. Neither stream is closed here; the caller owns
   * both.
   */
  public void copyFile(InputStream in, OutputStream out) throws IOException 
  {
    byte[] buffer = new byte[1024];
    int read;
    while((read = in.read(buffer)) != -1)
    {
        out.write(buffer, 0, read);
    }
  }
}
