/*
 * Holds the app's settings and shows the screen that edits them. The settings live in static
 * fields that are shared with the rest of the app, and the constructor fills them from the
 * "parkmenow" preferences file, writing defaults for any missing key. The fragment's widgets edit
 * those fields: slider or checkbox changes call save(), which copies the widget state back and
 * persists it, then send a "param_update" command. Static helpers cover the store-flavour check,
 * the About, Legal and Rate dialogs, the GPS-optimize reminder countdown and unique id allocation.
 * Several of them reach the widgets or save() through the instance registered by the last
 * constructor call.
 */
package com.rennobex.parkmenow.modules;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rennobex.core.SSMessageManager;
import com.rennobex.parkmenow.BillingItems;
import com.rennobex.parkmenow.HomeActivity;
import com.rennobex.parkmenow.R;
import com.rennobex.parkmenow.ServiceActivity;
import com.rennobex.util.Log;

import java.util.Locale;

public class Parameters extends Fragment implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener
{
	/**
	 * Opaque ARGB colours: white for enabled button labels and dark grey for disabled ones.
	 */
	public final static int	COLOR_ENABLE	= 0xFFFFFFFF;
	public final static int	COLOR_DISABLE	= 0xFF555555;
	public final static float	TEXT_SIZE_ABOUT	= 15;
	public final static float	TEXT_SIZE_LEGAL	= 12;
	public final static float	TEXT_SIZE_RATE	= 15;
	/**
	 * Counts how many times the constructor has run, persisted under "used"; it starts at 1 on a
	 * fresh install and grows by 1 on each later construction.
	 */
	public static int	vUsed;
	public static int	vDiam;
	/**
	 * Free-time setting in minutes, shown as the slider's progress; the default of 180 displays as
	 * "3:0".
	 */
	public static int	vFreeTime;
	public static boolean	vDrawPark;
	public static boolean	vDrawFree;
	public static boolean	vDrawDelivery;
	private static boolean vShowGPSOptimize;
	private static boolean vLegal;
	/**
	 * Countdown of calls to showGPSOptimize() that stay silent after the user declines the
	 * reminder; it is reset to GPS_OPTIMIZE_PING (300) whenever the choice is set.
	 */
	private static int vShowGPSOptimizePing;
	private final static int GPS_OPTIMIZE_PING = 300;

	/**
	 * Next id that newUID() will hand out, persisted under "uid".
	 */
	private static long	uid;
	/**
	 * When false, the remove-ads button is shown disabled; removeAds() flips it.
	 */
	private static boolean ads;

	/**
	 * Set by each constructor call, so getInstance() returns the most recently built fragment, or
	 * null before the first one.
	 */
	private static Parameters instance = null;

	static
	{
		vUsed = 1;
		vDiam = 15;
		vFreeTime = 180;
		vDrawPark = true;
		vDrawFree = true;
		vDrawDelivery = true;
		vShowGPSOptimize = true;
		vLegal = false;
		vShowGPSOptimizePing = GPS_OPTIMIZE_PING;
		uid = 0;
		ads = false;
	}

	private View		rootView		= null;
	private SeekBar		freeBar			= null;
	private TextView	freeText		= null;
	private CheckBox	drawPark		= null;
	private CheckBox	drawFree		= null;
	private CheckBox	drawDelivery	= null;
	private ImageButton	btn_rate_pmn	= null;
	private ImageButton btn_rem_ads		= null;
	private TextView	btn_rem_ads_text	= null;
	private ImageButton btn_optimize_gps	= null;
	private ImageButton btn_default		= null;
	private ImageButton btn_legal		= null;
	private ImageButton btn_about		= null;

	public Parameters()
	{
		// Registered first so that static helpers can reach this object even while preferences are
		// still loading.
		instance = this;
		// The same file name and mode are used by save(), newUID() and Scoring, so all of them
		// share one preferences store.
		SharedPreferences sp = HomeActivity.getInstance().getSharedPreferences("parkmenow", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor se = sp.edit();

		// used
		if(!sp.contains("used"))
		{
			se.putInt("used", vUsed);
		}
		else
		{
			// An existing install increments the stored counter, so the value is 1 on a fresh
			// install, then 2, 3 and so on at later constructions.
			vUsed = sp.getInt("used", 1);
			++vUsed;
			se.putInt("used", vUsed);
		}

		// diam
		if(!sp.contains("diam"))
		{
			se.putInt("diam", vDiam);
		}
		else
		{
			vDiam = sp.getInt("diam", 15);
		}

		// free
		if(!sp.contains("free"))
		{
			se.putInt("free", vFreeTime);
		}
		else
		{
			vFreeTime = sp.getInt("free", 180);
		}

		// parks
		if(!sp.contains("drawpark"))
			se.putBoolean("drawpark", vDrawPark);
		else
			vDrawPark = sp.getBoolean("drawpark", true);

		// frees
		if(!sp.contains("drawfree"))
			se.putBoolean("drawfree", vDrawFree);
		else
			vDrawFree = sp.getBoolean("drawfree", true);

		// livraisons
		if(!sp.contains("drawdelivery"))
			se.putBoolean("drawdelivery", vDrawDelivery);
		else
		{
			Locale l = Locale.getDefault();
			vDrawDelivery = sp.getBoolean("drawdelivery", l.getDisplayLanguage().equals(l.getDisplayLanguage(Locale.FRENCH))
					|| l.getDisplayLanguage().equals(l.getDisplayLanguage(Locale.FRANCE)) ? true : false);
		}

		// uid
		if(!sp.contains("uid"))
			se.putLong("uid", uid);
		else
			uid = sp.getLong("uid", 0);

		// show gps optimize
		if(!sp.contains("showgpsoptimize"))
			se.putBoolean("showgpsoptimize", vShowGPSOptimize);
		else
			vShowGPSOptimize = sp.getBoolean("showgpsoptimize", true);

		// show gps optimize ping
		if(!sp.contains("showgpsoptimizeping"))
			se.putInt("showgpsoptimizeping", vShowGPSOptimizePing);
		else
			vShowGPSOptimizePing = sp.getInt("showgpsoptimizeping", GPS_OPTIMIZE_PING);

		// legal
		try
		{
			// The legal-acceptance key is tied to the app version with dots removed, for example
			// "1.2.3" becomes "legal123", so each new version name starts out not accepted until
			// the user validates it again.
			PackageInfo pInfo = HomeActivity.getInstance().getPackageManager().getPackageInfo(HomeActivity.getInstance().getPackageName(), 0);
			if(!sp.contains("legal" + pInfo.versionName.replace(".", "")))
			{
				Log.e("LEGAL", "start legal PUT");
				se.putBoolean("legal" + pInfo.versionName.replace(".", ""), vLegal);
			}
			else
			{
				Log.e("LEGAL", "start legal GET");
				vLegal = sp.getBoolean("legal" + pInfo.versionName.replace(".", ""), false);
			}
			Log.e("LEGAL", "start legal" + pInfo.versionName.replace(".", "") + " = " + vLegal);
		}
		catch(PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}

		// All puts above are batched into one synchronous commit.
		se.commit();
	}

	public static Parameters getInstance()
	{
		return instance;
	}

	// *************Google/Samsung/China
	// Activation**********************************************************************************************************
	public final static boolean isVersionValidated() throws Exception
	{
		// isVersionProd() is hard-wired to true, so this warning block does not run as the code
		// stands.
		if(!isVersionProd())
		{
			Log.e("Parameters", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Log.e("Parameters", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Log.e("Parameters", "!!!!TAKE CARE(NON PROD VERSION)!!!!");
			Log.e("Parameters", "!!!!TAKE CARE(NON PROD VERSION)!!!!");
			Log.e("Parameters", "!!!!TAKE CARE(NON PROD VERSION)!!!!");
			Log.e("Parameters", "!!!!TAKE CARE(NON PROD VERSION)!!!!");
			Log.e("Parameters", "!!!!TAKE CARE(NON PROD VERSION)!!!!");
			Log.e("Parameters", "!!!!TAKE CARE(NON PROD VERSION)!!!!");
			Log.e("Parameters", "!!!!TAKE CARE(NON PROD VERSION)!!!!");
			Log.e("Parameters", "!!!!TAKE CARE(NON PROD VERSION)!!!!");
			Log.e("Parameters", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Log.e("Parameters", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}

		// Exactly one store flavour must be active. Samsung and Chinese return false, so
		// validation succeeds only when the Google billing permission is granted; otherwise it
		// logs each flag and throws.
		int cnt = 0;
		if(isVersionGoogle())	++cnt;
		if(isVersionSamsung()) ++cnt;
		if(isVersionChinese())	++cnt;

		if(cnt != 1)
		{
			Log.e("Parameters", "Version Error: Rejected version");
			Log.e("Parameters", "isVersionProd: " + Parameters.isVersionProd());
			Log.e("Parameters", "isVersionGoogle: " + Parameters.isVersionGoogle());
			Log.e("Parameters", "isVersionSamsung: " + Parameters.isVersionSamsung());
			Log.e("Parameters", "isVersionChinese: " + Parameters.isVersionChinese());
			Log.e("Parameters", "isGoogleBilling: " + Parameters.isGoogleBilling());
			Log.e("Parameters", "isSamsungBilling: " + Parameters.isSamsungBilling());
			throw(new Exception("No one or more than one version activated"));
		}
		return(true);
	}

	private static boolean checkPermission(String perm)
	{
		boolean valid = false;
		// With no HomeActivity instance yet, every permission reads as not granted.
		if (HomeActivity.getInstance() != null)
		{
			//gives permission to check for in app operations
			int res = HomeActivity.getInstance().checkCallingOrSelfPermission(perm);
			if(res == PackageManager.PERMISSION_GRANTED)
				valid = true;
		}
		return valid;
	}

	public static boolean isGoogleBilling()
	{
		return checkPermission("com.android.vending.BILLING");
	}

	public static boolean isSamsungBilling()
	{
		return checkPermission("com.sec.android.iap.permission.BILLING");
	}
	
	public static final boolean	isVersionProd()
	{
		return true;
	}

	public static final boolean	isVersionGoogle()
	{
		return isGoogleBilling();
	}

	public static final boolean	isVersionSamsung()
	{
		return false;
	}

	public static final boolean	isVersionChinese()
	{
		return false;
	}

	// Activation**********************************************************************************************************

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Google or Samsung builds get the layout with the rate and remove-ads buttons. The
		// Chinese layout may lack them, which is why those two lookups are null-checked below.
		if(isVersionGoogle() || isVersionSamsung()) rootView = inflater.inflate(R.layout.parameters_inapp_rate, container, false);
		else if(isVersionChinese()) rootView = inflater.inflate(R.layout.parameters_minimal, container, false);

		freeText = (TextView)rootView.findViewById(R.id.freeText);
		freeBar = (SeekBar)rootView.findViewById(R.id.freeBar);
		// Each listener is attached before the initial value is set. Setting a checkbox to a new
		// state fires onCheckedChanged, which calls save(); save() then skips reading widgets that
		// are not yet looked up.
		freeBar.setOnSeekBarChangeListener(this);
		freeBar.setProgress(vFreeTime);
		drawPark = (CheckBox)rootView.findViewById(R.id.drawPark);
		drawPark.setOnCheckedChangeListener(this);
		drawPark.setChecked(vDrawPark);
		drawFree = (CheckBox)rootView.findViewById(R.id.drawFree);
		drawFree.setOnCheckedChangeListener(this);
		drawFree.setChecked(vDrawFree);
		drawDelivery = (CheckBox)rootView.findViewById(R.id.drawDelivery);
		drawDelivery.setOnCheckedChangeListener(this);
		drawDelivery.setChecked(vDrawDelivery);
		btn_default = (ImageButton)rootView.findViewById(R.id.btn_default);
		btn_default.setOnClickListener(this);
		btn_legal = (ImageButton)rootView.findViewById(R.id.btn_legal);
		btn_legal.setOnClickListener(this);
		btn_about = (ImageButton)rootView.findViewById(R.id.btn_about);
		btn_about.setOnClickListener(this);
		btn_optimize_gps = (ImageButton)rootView.findViewById(R.id.btn_optimize_gps);
		btn_optimize_gps.setOnClickListener(this);
		btn_rate_pmn = (ImageButton)rootView.findViewById(R.id.btn_rate_pmn);
		if(btn_rate_pmn != null)
			btn_rate_pmn.setOnClickListener(this);
		btn_rem_ads = (ImageButton)rootView.findViewById(R.id.btn_rem_ads);
		if(btn_rem_ads != null)
		{
			btn_rem_ads.setOnClickListener(this);
			btn_rem_ads_text = (TextView)rootView.findViewById(R.id.btn_rem_ads_text);
			// The button starts disabled because ads defaults to false; removeAds(false) enables
			// it.
			if(!ads)
			{
				btn_rem_ads.setClickable(false);
				btn_rem_ads_text.setTextColor(Parameters.COLOR_DISABLE);
			}
		}
		return(rootView);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(seekBar.equals(freeBar))
		{
			// Minutes are split into hours and minutes, e.g. 185 is shown as "3:5", with no zero
			// padding.
			freeText.setText((progress / 60) + ":" + (progress % 60));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// Saving happens only when the user releases the slider, not on every progress tick, so
		// preferences are written once per drag.
		save();
		HomeActivity.cmdListener.sendCmd("param_update", this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Also reached when setChecked() changes a box in onCreateView() or defaultParams(), so
		// programmatic changes are persisted and broadcast too.
		save();
		HomeActivity.cmdListener.sendCmd("param_update", this);
	}

	public static void  removeAds(boolean rem)
	{
		// The argument is inverted, so removeAds(false) sets ads to true and makes the remove-ads
		// button clickable. getInstance() must already exist when this is called.
		ads = !rem;
		if(getInstance().btn_rem_ads != null)
		{
			if(ads)
			{
				getInstance().btn_rem_ads.setClickable(true);
				getInstance().btn_rem_ads_text.setTextColor(Parameters.COLOR_ENABLE);
			}
			else
			{
				getInstance().btn_rem_ads.setClickable(false);
				getInstance().btn_rem_ads_text.setTextColor(Parameters.COLOR_DISABLE);
			}
		}
	}

	public static long newUID()
	{
		// Post-increment returns the current id and persists the next one; with uid at 5 the call
		// returns 5 and stores 6.
		long newUid = uid++;
		SharedPreferences sp = HomeActivity.getInstance().getSharedPreferences("parkmenow", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor se = sp.edit();
		se.putLong("uid", uid);
		se.commit();
		return(newUid);
	}

	public boolean legalValidated()
	{
		return(vLegal);
	}

	public void showAbout()
	{
		showAbout(getActivity());
	}

	public static void showAbout(Activity activity)
	{
		try
		{
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			final android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle(activity.getString(R.string.about));
			View v = HomeActivity.getInstance().getLayoutInflater().inflate(R.layout.mini_text_view, null);
			final TextView tv = (TextView)v.findViewById(R.id.content);
			// The APP_NAME and VERSION placeholders in the about text are replaced with the app
			// name and the installed version name.
			tv.setText(activity.getString(R.string.about_content).replace("APP_NAME", activity.getString(R.string.app_name)).replace("VERSION", pInfo.versionName));
			tv.setTextSize(TEXT_SIZE_ABOUT);
			alertDialog.setView(v);
			alertDialog.setNegativeButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			alertDialog.show();
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	public static boolean showGPSOptimize()
	{
        boolean show = true;
		// Once the user declines the reminder, each call consumes one tick and returns false.
		// After 300 silent calls the ping reaches 0 and every later call returns true until
		// showGPSOptimize(boolean) resets it. Each tick is saved at once, so the countdown
		// survives restarts.
		if (!vShowGPSOptimize && vShowGPSOptimizePing>0)
        {
            --vShowGPSOptimizePing;

            getInstance().save();

            show = false;
        }
        return (show);
	}

	public static void showGPSOptimize(boolean yes)
	{
		// Both branches restart the countdown at 300; only the shown flag differs.
		if(!yes)
		{
			vShowGPSOptimizePing = GPS_OPTIMIZE_PING;
			vShowGPSOptimize = false;
		}
		else
		{
			vShowGPSOptimizePing = GPS_OPTIMIZE_PING;
			vShowGPSOptimize = true;
		}
		getInstance().save();
	}

	public void showLegal()
	{
		showLegal(getActivity());
	}

	public static void showLegal(final Activity activity)
	{
		final android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
		alertDialog.setTitle(activity.getString(R.string.legal));
		// If the package lookup fails, the version header is left out and only the legal text is
		// shown.
		String content = "";
		try
		{
			PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			content += activity.getString(R.string.app_name) + " v" + pInfo.versionName + "\n\n";
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		content += activity.getString(R.string.legal_content);

		View view = HomeActivity.getInstance().getLayoutInflater().inflate(R.layout.mini_text_view, null);
		final TextView tv = (TextView)view.findViewById(R.id.content);
		tv.setText(content);
		tv.setTextSize(TEXT_SIZE_LEGAL);
		alertDialog.setView(view);
		alertDialog.setNegativeButton(activity.getString(R.string.legal_ko), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
				// Declining stores false under this version's legal key and then asks HomeActivity
				// to end the application.
				Parameters.getInstance().unValidate();
                HomeActivity.getInstance().sendCmd("applicationfullend", null);
			}
		});
		alertDialog.setPositiveButton(activity.getString(R.string.legal_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.cancel();
				// Accepting stores true under this version's key, so the constructor reads it back
				// as accepted next time.
				Parameters.getInstance().validate();
			}
		});
		alertDialog.show();
	}

	public static void showRate(Activity activity)
	{
		// Non-Google builds get no dialog at all.
		if(isVersionGoogle())
		{
			final android.app.AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog.setTitle(activity.getString(R.string.rate_pmn_title));
			String content = activity.getString(R.string.rate_pmn_content);

			View view = HomeActivity.getInstance().getLayoutInflater().inflate(R.layout.mini_text_view, null);
			final TextView tv = (TextView)view.findViewById(R.id.content);
			tv.setText(content);
			tv.setTextSize(TEXT_SIZE_RATE);
			alertDialog.setView(view);
			alertDialog.setNegativeButton(activity.getString(R.string.rate_pmn_ko), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();
				}
			});
			alertDialog.setPositiveButton(activity.getString(R.string.rate_pmn_ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					launchMarket();
					dialog.cancel();
				}
			});
			alertDialog.show();
		}
	}

	protected void unValidate()
	{
		vLegal = false;
		save();
	}

	protected void validate()
	{
		vLegal = true;
		save();
	}

	public void defaultParams()
	{
		// setProgress() does not fire onStopTrackingTouch, so the explicit save() below is needed
		// to persist the slider value. Without created widgets nothing is reset.
		if(freeBar != null && drawPark != null && drawFree != null && drawDelivery != null) // si l(interface graphique est affiche elle a ete cree, on recupere les defaultParams. sinon, on attend la procahine generation pour les defaultParams
		{
			freeBar.setProgress(180);
			drawPark.setChecked(true);
			drawFree.setChecked(true);
			Locale l = Locale.getDefault();
			// Delivery drawing defaults to on only when the device's display language matches
			// French.
			drawDelivery.setChecked(l.getDisplayLanguage().equals(l.getDisplayLanguage(Locale.FRENCH))
									|| l.getDisplayLanguage().equals(l.getDisplayLanguage(Locale.FRANCE)) ? true : false);
			save();
		}
	}

	/**
	 * These three read the checkboxes rather than the static fields, so they need onCreateView()
	 * to have run; freeTime() reads the static value instead.
	 */
	public boolean drawParking()
	{
		return drawPark.isChecked();
	}

	public boolean drawFreePlace()
	{
		return drawFree.isChecked();
	}

	public boolean drawLivraison()
	{
		return drawDelivery.isChecked();
	}

	public int freeTime()
	{
		return vFreeTime;
	}

	public void save()
	{
		if(freeBar != null && drawPark != null && drawFree != null && drawDelivery != null) // sur creation de fragment la defrenetiation n'est pas garantie
		{
			// Widget state, when present, overrides the static fields before they are written.
			// "used" and "uid" are not written here; the constructor and newUID() own them.
			vFreeTime = freeBar.getProgress();
			vDrawPark = drawPark.isChecked();
			vDrawFree = drawFree.isChecked();
			vDrawDelivery = drawDelivery.isChecked();
		}
		// Preferences are reached through HomeActivity.masterContext here, while the version
		// lookup below goes through HomeActivity.getInstance().
		SharedPreferences sp = HomeActivity.masterContext.getSharedPreferences("parkmenow", Context.MODE_MULTI_PROCESS);
		SharedPreferences.Editor se = sp.edit();
		se.putInt("diam", vDiam);
		se.putInt("free", vFreeTime);
		se.putBoolean("drawpark", vDrawPark);
		se.putBoolean("drawfree", vDrawFree);
		se.putBoolean("drawdelivery", vDrawDelivery);
        se.putBoolean("showgpsoptimize", vShowGPSOptimize);
        se.putInt("showgpsoptimizeping", vShowGPSOptimizePing);
		try
		{
			PackageInfo pInfo = HomeActivity.getInstance().getPackageManager().getPackageInfo(HomeActivity.getInstance().getPackageName(), 0);
			se.putBoolean("legal" + pInfo.versionName.replace(".", ""), vLegal);
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		se.commit();
	}

	public static void launchMarket()
	{
		// Opens the app's own listing through the market: scheme; if no installed app handles it,
		// a failure toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + HomeActivity.getInstance().getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			HomeActivity.getInstance().startActivity(myAppLinkToMarket);
		}
		catch (ActivityNotFoundException e)
		{
			SSMessageManager.toast(HomeActivity.getInstance().getString(R.string.rate_pmn_failure));
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clicks are matched against each button in turn. The remove-ads and rate buttons are
		// null-checked because the minimal layout may not contain them.
		if(btn_about.equals(v))
		{
			showAbout();
		}
		else if(btn_legal.equals(v))
		{
			showLegal();
		}
		else if(btn_default.equals(v))
		{
			defaultParams();
		}
		else if(btn_optimize_gps.equals(v))
		{
			// The toast appears only when a ServiceActivity exists and checkCapabilities(true)
			// returns true.
			if(ServiceActivity.getInstance() != null)
				if(ServiceActivity.gps.checkCapabilities(true))
					SSMessageManager.toast(HomeActivity.getInstance().getString(R.string.upgrade_dialog_none));
		}
		else if(btn_rem_ads != null && btn_rem_ads.equals(v))
		{
			if(HomeActivity.billing != null)
				HomeActivity.billing.purchase(BillingItems.getItemID("remove_ads", HomeActivity.billing));
		}
		else if(btn_rate_pmn != null && btn_rate_pmn.equals(v))
		{
			launchMarket();
		}
	}
}
