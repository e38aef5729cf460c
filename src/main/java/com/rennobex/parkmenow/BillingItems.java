/*
 * Maps an in-app item codename to the product ID used by the active billing client.
 */
package com.rennobex.parkmenow;

import com.rennobex.core.billing.InApp;
import com.rennobex.core.billing.client.GoogleInApp;
import com.rennobex.core.billing.client.SamsungInApp;
import com.rennobex.util.Log;

public class BillingItems {
	public final static String	REMOVE_ADS  		= "remove_ads";

	/**
	 * Matching is case-insensitive. On Google, "REMOVE_ADS" returns "remove_ads", and on Samsung
	 * it returns a fixed numeric ID. An unknown codename or any other InApp type returns null.
	 */
	public final static String getItemID(String codename, InApp currentinapp) {
		if (GoogleInApp.class.isInstance(currentinapp)) {
			if (codename.equalsIgnoreCase(REMOVE_ADS))
				return REMOVE_ADS;
			Log.e("INAPP", "unknown google item");
		} else if (SamsungInApp.class.isInstance(currentinapp)) {
			if (codename.equalsIgnoreCase(REMOVE_ADS))
				return "000001009470";
			Log.e("INAPP", "unknown samsung item");
		}
		Log.e("INAPP", "Fatal error: unknown inapp class type");
		return null;
	}
}
