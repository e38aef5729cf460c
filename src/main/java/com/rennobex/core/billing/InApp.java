/*
 * Defines the operations of an in-app billing client and holds the activity and controller that
 * implementations use. The connected flag is maintained by subclasses.
 */
package com.rennobex.core.billing;

import android.app.Activity;
import android.content.Intent;

import com.rennobex.core.SSMasterControler;

import java.util.ArrayList;

public abstract class InApp {
	
	/**
	 * A purchase result given to the controller, which only tests whether an item ID is owned.
	 */
	public interface PurchasedItems {
		abstract boolean contains(String itemID);
	}
	
	protected Activity app = null;
	protected SSMasterControler controler = null;
	public boolean connected = false;

	public InApp(Activity a, SSMasterControler c) {
		app = a;
		controler = c;
	}
	
	abstract public void connect();
	abstract public void disconnect();
	abstract public void queryItemsID(ArrayList<String> itemID);
	abstract public void queryPurchased();
	abstract public int purchase(String itemID);
	
	abstract public void onActivityResult(int requestCode, int resultCode, Intent data);
}
