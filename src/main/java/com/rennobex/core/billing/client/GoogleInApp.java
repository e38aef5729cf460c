/*
 * Implements the billing client on the Google Play in-app billing service, API version 3.
 * connect() binds the service; mService is set later by the connection callback, so queryItemsID
 * and purchase need it to be non-null already. queryPurchased polls on its own thread until the
 * service is bound, collects every purchase page by page, and sends the result to the controller
 * as "purchased". purchase launches the buy flow with request code 1001, and onActivityResult
 * reports the outcome for that code as "newpurchased" or "purchasefailure".
 */
package com.rennobex.core.billing.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.rennobex.core.SSMasterControler;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.core.billing.InApp;
import com.rennobex.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleInApp extends InApp {
	public IInAppBillingService mService;
	/**
	 * Values read from the RESPONSE_CODE key of returned bundles; any value not listed is logged
	 * as an unknown response.
	 */
	public final static int BILLING_RESPONSE_RESULT_OK = 0;
	public final static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public final static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public final static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	public final static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
	public final static int BILLING_RESPONSE_RESULT_ERROR = 6;
	public final static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public final static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/**
	 * mService is null until the bind completes and again after the service disconnects.
	 */
	public ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
				IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * Logs at error level even for the OK code.
	 */
	private void printResponse(String error, int code)
	{
		error += ": ";
		switch (code)
		{
			case BILLING_RESPONSE_RESULT_OK: error += "BILLING_RESPONSE_RESULT_OK"; break;
			case BILLING_RESPONSE_RESULT_USER_CANCELED: error += "BILLING_RESPONSE_RESULT_USER_CANCELED"; break;
			case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: error += "BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE"; break;
			case BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE: error += "BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE"; break;
			case BILLING_RESPONSE_RESULT_DEVELOPER_ERROR: error += "BILLING_RESPONSE_RESULT_DEVELOPER_ERROR"; break;
			case BILLING_RESPONSE_RESULT_ERROR: error += "BILLING_RESPONSE_RESULT_ERROR"; break;
			case BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED: error += "BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED"; break;
			case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: error += "BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED"; break;
			default : error += "unknown response";
		}
		Log.e("INAPP", error);
	}
	
	public GoogleInApp(Activity a, SSMasterControler c) {
		super(a, c);
	}

	public void connect() {
		Intent serviceIntent =
				new Intent("com.android.vending.billing.InAppBillingService.BIND");
		app.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		// Set as soon as the bind is requested, before onServiceConnected has supplied mService.
		connected = true;
	}

	public void disconnect() {
		if (mServiceConn != null)
			app.unbindService(mServiceConn);
		connected = false;
	}

	public void queryItemsID(ArrayList<String> itemID)
	{
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", itemID);
		
		Bundle skuDetails;
		try {
			// The item IDs travel under the ITEM_ID_LIST key, and "inapp" restricts the query to
			// one-time products.
			skuDetails = mService.getSkuDetails(3, app.getPackageName(), "inapp", querySkus);
			
			int response = skuDetails.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK)
			{
				ArrayList<String> responseList
				= skuDetails.getStringArrayList("DETAILS_LIST");

				// Each returned item is only logged; nothing is stored.
				for (String thisResponse : responseList) {
					JSONObject object = new JSONObject(thisResponse);
					String sku = object.getString("productId");
					String price = object.getString("price");
					Log.e("BILLING", "New Item: " + sku + "(" + price + ")");
				}
			} else
				printResponse("QueryItemsID", response);
		} catch (RemoteException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int purchase(String itemID)
	{
		try {
			// The last argument is the developer payload string handed to the billing service with
			// the purchase.
			Bundle buyIntentBundle = mService.getBuyIntent(3, app.getPackageName(),
					itemID, "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
			
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response == BILLING_RESPONSE_RESULT_OK)
			{
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Request code 1001 must match the check in onActivityResult, or the result is
				// ignored.
				app.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
						Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			} else
				printResponse("Purchase", response);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (IntentSender.SendIntentException e) {
			e.printStackTrace();
		}
		// Returns 0 in every case, including failure.
		return 0;
	}

	/**
	 * The three lists are filled in parallel, so the same index refers to the same purchase; size
	 * counts the entries.
	 */
	public class GooglePurchasedItems implements PurchasedItems {
		public ArrayList<String> ownedSkus = new ArrayList<String>();
		public ArrayList<String> purchaseData = new ArrayList<String>();
		public ArrayList<String> signature = new ArrayList<String>();
		public int size = 0;
		
		@Override
		public boolean contains(String itemID)
		{
			return ownedSkus.contains(itemID);
		}
	}
	
	private class QueryPurchased extends AsyncTask<Void, Void, PurchasedItems> {
		
		@Override
		protected PurchasedItems doInBackground(Void... none) {
			GooglePurchasedItems all = null;
			  
			Thread.currentThread().setName("[GOOG-INAPP]QueryPurchased");
			
		    // Checks once a second until the service is bound; if it never binds, this thread does
		    // not finish, and an interrupt is only logged.
		    while (mService == null)
		    {
		    	Log.e("INAPP", "Service not found");
		    	try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
		    }
		    Log.d("INAPP", "Service found");
		    
		    try {
		    	all = new GooglePurchasedItems();
		    	String continuationToken = null;
				ArrayList<String> ownedSkus = null, purchaseDataList = null,
						signatureList = null;

				Log.d("INAPP", "Requesting...");

				// The service returns a continuation token while more pages remain, and a null
				// token ends the loop.
				do {
					Bundle ownedItems = mService.getPurchases(3, app.getPackageName(), "inapp", continuationToken);

					int response = ownedItems.getInt("RESPONSE_CODE");

					if (response == BILLING_RESPONSE_RESULT_OK) {
						ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
						purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
						signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
						continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

						Log.d("INAPP", "Adding " + purchaseDataList.size() + " items...");
						// All three lists are read at index i, so each SKU stays paired with its
						// purchase data and signature.
						for (int i = 0; i < purchaseDataList.size(); ++i) {
							all.purchaseData.add(purchaseDataList.get(i));
							all.signature.add(signatureList.get(i));
							all.ownedSkus.add(ownedSkus.get(i));
							all.size++;
							Log.d("INAPP", "Added: " + ownedSkus.get(i));
						}
					} else
						printResponse("QueryPurchased", response);
				} while (continuationToken != null);
			} catch (RemoteException e) {
				e.printStackTrace();
				// A remote failure discards anything already collected, and null is sent to the
				// controller.
				all = null;
			}

		    return all;
		}

		protected void onProgressUpdate(Void... none) {
		}

		/**
		 * Runs on the UI thread after doInBackground returns, and may pass null.
		 */
		public void onPostExecute(PurchasedItems all) {
			controler.sendCmd("purchased", all);
		}
	}	

	/**
	 * Runs on the unbounded executor, so the one-second polling never blocks the activity's
	 * thread.
	 */
	public void queryPurchased() {
		(new QueryPurchased()).executeOnExecutor(SSUnlimitedThreadExecutor.instance);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1001) {           
			String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;

			// A cancelled or failed flow, or a missing intent, is reported as "purchasefailure"
			// with no items.
			if (resultCode == Activity.RESULT_OK && data != null) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					// The new purchase is wrapped as a single-item list so that the controller can
					// read it the same way as a query result.
					GooglePurchasedItems all = new GooglePurchasedItems();
					all.ownedSkus.add(sku);
					all.signature.add(data.getStringExtra("INAPP_DATA_SIGNATURE"));
					all.purchaseData.add(purchaseData);
					all.size++;
					controler.sendCmd("newpurchased", all);
					Log.e("INAPP", "You have bought the " + sku);
				} catch (JSONException e) {
					// A parse failure is only logged, so the controller gets no command at all.
					Log.e("INAPP", "Failed to parse purchase data.");
					e.printStackTrace();
				}
			} else
				controler.sendCmd("purchasefailure", null);
 		}   
	}
}
