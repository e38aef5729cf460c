/*
 * Builds a plain-text message with map links to the user's current position and/or the parked car,
 * and hands it to Android's share chooser. It also offers a dialog for choosing what to share.
 * SocialShare takes the two flags in its constructor, fills shareContent in compose, and sends it
 * from commit. ShareDialog tracks the user's checkbox choices. On confirmation it sends a
 * "sharefull", "sharepos" or "sharecar" command to HomeActivity. Positions are read from
 * ServiceActivity at compose time.
 */
package com.rennobex.parkmenow.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.rennobex.parkmenow.HomeActivity;
import com.rennobex.parkmenow.R;
import com.rennobex.parkmenow.ServiceActivity;
import com.rennobex.util.Log;

public class SocialShare
{
    // Link of the app, opened by HomeActivity.handleSendUrl
    public static final String SHARE_URL = "http://maps.share.example/maps?loc=";

    
    /**
     * Text sent by commit; it stays empty until compose runs, so commit(false) on a fresh instance
     * shares an empty string.
     */
    String shareContent         = "";
    Activity application        = null;
    /**
     * Flags choosing whether compose adds the user's position section and the car section.
     */
    boolean pos                 = false;
    boolean car                 = false;
    
    public SocialShare(Activity app,boolean p,boolean c)
    {
        application = app;
        pos         = p;
        car         = c;
       
        Log.e("SHARE","new share instance");
      
    }
    
    /**
     * When compose is true, the text is rebuilt from the current positions first; otherwise the
     * last composed text is sent again.
     */
    public void commit(boolean compose)
    {
        if(compose)
            compose();
        
        
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT,shareContent);
        Log.e("SHARE","Share "+shareContent);
        application.startActivity(Intent.createChooser(share, application.getString(R.string.share)));
    }
    
    public void compose()
    {
        
       // Resetting to a single newline discards earlier text, so repeated compose calls do not
       // pile up.
       shareContent = "\n";
        
        if(pos)  
        {
           // Inside this block, pos is the local Location, shadowing the boolean field. A last
           // known location must exist here, since its coordinates are read directly.
           Location pos = ServiceActivity.gps.getLastLocation();
            //Add google query (long/lat %28 name %29)
            shareContent=shareContent+application.getString(R.string.share_pos_google)+"\n";
            // The query is latitude+longitude followed by the label inside encoded parentheses
            // %28...%29, with spaces in the label turned into '+'. For example, 48.85, 2.35 and
            // the label "My spot" give q=loc:48.85+2.35%28My+spot%29.
            shareContent=shareContent+"  https://maps.google.com/maps?z=15&t=m&q=loc:"+pos.getLatitude()+"+"+pos.getLongitude()+"%28"+application.getString(R.string.share_pos).replace(' ', '+')+"%29\n";  
        }
        
        shareContent=shareContent+"\n";
        
        if(car)  
        {
           // Requires a ServiceActivity instance with a car position whenever car is set.
           LatLng carPos = ServiceActivity.getInstance().getCarPosition();
           //Add google query (long/lat %28 name %29)
           shareContent=shareContent+application.getString(R.string.share_car_google)+"\n";
           shareContent=shareContent+"  https://maps.google.com/maps?z=15&t=m&q=loc:"+carPos.latitude+"+"+carPos.longitude+"%28"+application.getString(R.string.share_car).replace(' ', '+')+"%29\n";
          
        }
        
        
        
        //add pmn url query
         shareContent       = shareContent+"\n"+application.getString(R.string.share_pmn)+"\n  "+SHARE_URL+"%20";
         
         // After the app link and a %20, each selected place is appended as index (1 user, 2 car),
         // latitude, longitude and label, each followed by %20. For example, position only gives
         // loc=%201%2048.85%202.35%20My+spot%20.
         if(pos)  
         {
            Location pos = ServiceActivity.gps.getLastLocation();
            shareContent=shareContent+"1%20"+pos.getLatitude()+"%20"+pos.getLongitude()+"%20"+application.getString(R.string.share_pos).replace(' ', '+')+"%20";
         }  
         
         if(car)  
         {
            LatLng carPos = ServiceActivity.getInstance().getCarPosition();
            shareContent=shareContent+"2%20"+carPos.latitude+"%20"+carPos.longitude+"%20"+application.getString(R.string.share_car).replace(' ', '+')+"%20";
         }   
         
         // The store link is added only for the Google build; the Samsung build gets only the
         // blank lines, and other builds get neither.
         if(Parameters.isVersionGoogle())
         {
             shareContent = shareContent + "\n\n";
             shareContent = shareContent + application.getString(R.string.share_pmn_store) + ":\n https://play.google.com/store/apps/details?id=com.rennobex.parkmenow";
         }
         else if (Parameters.isVersionSamsung())
         {
             shareContent = shareContent + "\n\n";
         }
        
    }
    
    
    
    /**
     * Dialog for picking position and/or car; it acts as its own listener for both the checkboxes
     * and the OK button.
     */
    public static class ShareDialog implements DialogInterface.OnClickListener,   DialogInterface.OnMultiChoiceClickListener
    {
        private AlertDialog.Builder builder = null;
       
        private AlertDialog dialog          = null;
        
        /**
         * Mirror the checkbox states, starting in line with the initial checks set in the
         * constructor.
         */
        private boolean share_pos           = false;
        private boolean share_car           = false;
        
        
        public ShareDialog(Activity context)
        {
            builder         = new AlertDialog.Builder(context);
            builder.setTitle(R.string.share_dialog_title);
            
            // Position is always offered, and pre-checked, as item 0.
            share_pos       = true;
            
            
            // The car item (index 1) appears only when ServiceActivity exists and reports being
            // positioned; otherwise share_car stays false and index 1 never fires.
            if(ServiceActivity.getInstance() !=null && ServiceActivity.getInstance().isPositioned() == true)
            {
               share_car               = true;
               
               String[] text      = {context.getString(R.string.share_dialog_pos),context.getString(R.string.share_dialog_car)};
               boolean[] check    = {true,true};
               builder.setMultiChoiceItems(text,check, this);
               
            }else
            {
                share_car               = false;
                
                String[] text      = {context.getString(R.string.share_dialog_pos)};
                boolean[] check    = {true};
                builder.setMultiChoiceItems(text,check, this);
            }
            
               
            builder.setPositiveButton(R.string.share_dialog_ok,this);
            
            
            // Cancel has its own listener, so the two-argument onClick below handles only the OK
            // button.
            builder.setNegativeButton(R.string.share_dialog_ko,new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id) 
                {
                     dialog.cancel(); 
                }
            });
            
            
            dialog = builder.create();
        }
        
        public void show()
        {
             dialog.show();
        }
        

        /**
         * Picks the command from the two flags; if the user has unchecked everything, no command
         * is sent.
         */
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
             dialog.cancel();
             
             if(share_pos && share_car)
                 HomeActivity.getInstance().sendCmd("sharefull",null);
             else if(share_pos)
                 HomeActivity.getInstance().sendCmd("sharepos",null);
             else if(share_car)
                HomeActivity.getInstance().sendCmd("sharecar",null);
        }

        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked)
        {
            
            // which is the item index: 0 is position and 1 is car, matching the item order built
            // in the constructor.
            if (which==0)
                share_pos = isChecked;
            
            if (which==1)
                share_car = isChecked;
            
        }
    }
   
}
