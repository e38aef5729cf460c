/*
 * Connects the app to the external IAP package com.sec.android.iap, starts payments, lists past
 * purchases and checks new ones against a verify URL. connect() checks that the package is
 * installed and correctly signed, then opens its account screen. When that screen returns request
 * code 1001, onActivityResult binds the service, and InAppInit sets the inherited connected flag.
 * ItemsInboxRequester waits for that flag before it fetches the inbox. A payment result is parsed
 * in onActivityResult and handed to VerifyClientToServer. mIAPConnector, set by the service
 * connection, and connected are the state that the tasks share, and both task types report back
 * through controler.sendCmd.
 */
package com.rennobex.core.billing.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.sec.android.iap.IAPConnector;
import com.rennobex.core.SSMasterControler;
import com.rennobex.core.SSUnlimitedThreadExecutor;
import com.rennobex.core.billing.InApp;
import com.rennobex.parkmenow.R;
import com.rennobex.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SamsungInApp extends InApp
{
    /**
     * Receives the binding made in onActivityResult. It sets mIAPConnector and clears it on
     * disconnect; the background tasks then read that field.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            mIAPConnector = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            mIAPConnector = IAPConnector.Stub.asInterface(service);
        }
    };
    /**
     * Expected hashCode of the first signature of the IAP package; isValidIAPPackage accepts the
     * package only on an exact match.
     */
    private static final int IAP_SIGNATURE_HASHCODE = 2055122763;
    static final String ITEM_GOUP_ID = "100000101924";

    /**
     * Mode values for mIAPConnector.init; InAppInit passes mMode, which starts as
     * MODE_TEST_SUCCESS.
     */
    static final int MODE_TEST_FAILURE = -1;
    static final int MODE_TEST_SUCCESS = 1;
    static final int MODE_LIVE = 0;
    /**
     * Same bit as the platform's Intent.FLAG_INCLUDE_STOPPED_PACKAGES, declared here as a plain
     * int; connect adds it only when SDK_INT is 12 or higher.
     */
    static final int FLAG_INCLUDE_STOPPED_PACKAGES = 0x00000020;

    /**
     * Stays null until onServiceConnected runs, and becomes null again on disconnect, so callers
     * wrap its calls in catch blocks.
     */
    IAPConnector mIAPConnector;
    int mMode = MODE_TEST_SUCCESS;

    public SamsungInApp(Activity application, SSMasterControler inAppControler) {
        super(application, inAppControler);
    }

    /**
     * Gets its answer by asking for the package's ApplicationInfo: a NameNotFoundException means
     * false, and any returned info means true.
     */
    public boolean isInstalledIapPackage(Context _context)
    {
        final PackageManager pm = _context.getPackageManager();
        boolean isInstall = false;
        try {
            pm.getApplicationInfo("com.sec.android.iap", PackageManager.GET_META_DATA);
            isInstall = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            isInstall = false;
        }
        return isInstall;
    }

    /**
     * Returns true only when the package exists and its first signature hashes to
     * IAP_SIGNATURE_HASHCODE. A missing package, an empty signature array or any other exception
     * gives false.
     */
    public boolean isValidIAPPackage(Context _context)
    {
        boolean isValid = true;
        try {
            PackageManager packageManager = _context.getPackageManager();
            PackageInfo mypackageInfo = packageManager.getPackageInfo("com.sec.android.iap", PackageManager.GET_SIGNATURES);
            int signatureCode = mypackageInfo.signatures[0].hashCode();
            if (signatureCode != IAP_SIGNATURE_HASHCODE) {
                isValid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isValid = false;
        }
        return isValid;
    }

    /**
     * Shows a one-button alert on app whose button only cancels it. Callers are onActivityResult
     * and onPostExecute, which both run on the main thread as the dialog needs.
     */
    private void showResultDialog(String title, String message)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(app);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    @Override
    public void connect()
    {
        // When the IAP package is absent, this opens its store page. Execution still goes on to
        // the signature check, which then fails on the missing package and shows the
        // invalid-package alert.
        if (!isInstalledIapPackage(app)) {
            Intent intent = new Intent();
            intent.setData(Uri.parse("samsungapps://ProductDetail/com.sec.android.iap"));
            if (Build.VERSION.SDK_INT >= 12) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | FLAG_INCLUDE_STOPPED_PACKAGES);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            app.startActivity(intent);
        }

        if (!isValidIAPPackage(app)) {
            final AlertDialog.Builder alert = new AlertDialog.Builder(app);
            alert.setTitle(R.string.in_app_purchase);
            alert.setMessage(R.string.invalid_iap_package);
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert.show();
        } else {
            // Opens the account screen with request code 1001; onActivityResult uses that code to
            // bind the service and start initialisation.
            ComponentName cName = new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.AccountActivity");
            Intent account = new Intent();
            account.setComponent(cName);
            app.startActivityForResult(account, 1001);
        }
    }

    @Override
    public void disconnect()
    {
        if (mServiceConn != null) {
            app.unbindService(mServiceConn);
        }
        // Clearing connected means a later ItemsInboxRequester waits again until InAppInit sets
        // it.
        connected = false;
    }

    /**
     * Left empty; the inbox query in queryPurchased reports item ids instead.
     */
    @Override
    public void queryItemsID(ArrayList<String> skuList)
    {
    }

    @Override
    public int purchase(String item)
    {
        // Packs the extras the payment activity reads: this app's package name, the fixed group id
        // and the requested SKU. The result arrives in onActivityResult, and the returned 0 does
        // not depend on the outcome.
        String mySKU = item;
        Bundle extras = new Bundle();
        extras.putString("THIRD_PARTY_NAME", app.getPackageName());
        extras.putString("ITEM_GROUP_ID", ITEM_GOUP_ID);
        extras.putString("ITEM_ID", mySKU);
        ComponentName cName = new ComponentName("com.sec.android.iap", "com.sec.android.iap.activity.PaymentMethodListActivity");
        Intent paymentList = new Intent(Intent.ACTION_MAIN);
        paymentList.addCategory(Intent.CATEGORY_LAUNCHER);
        paymentList.setComponent(cName);
        paymentList.putExtras(extras);
        app.startActivityForResult(paymentList, 1000);
        return 0;
    }

    @Override
    public void queryPurchased()
    {
        // The task waits for connected before calling the service and delivers its list as a
        // "purchased" command.
        new ItemsInboxRequester().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A successful account sign-in binds the service and then starts InAppInit. Binding is
        // asynchronous, so mIAPConnector can still be null when the task begins, and InAppInit
        // sleeps first for that reason.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            Log.i("InApp", "Successfully connected to Samsung InApp");
            Intent service = new Intent("com.sec.android.iap.service.iapService");
            app.bindService(service, mServiceConn, Context.BIND_AUTO_CREATE);
            new InAppInit().executeOnExecutor(SSUnlimitedThreadExecutor.instance);
        }  
        // Handles a payment result. The defaults matter: a missing bundle leaves strJSONResult
        // empty, so after the error dialog a RESULT_OK path fails in new JSONObject and lands in
        // the catch below.
        if (requestCode == 1 && data != null) {
            Bundle bundleResult = data.getExtras();
            String itemId = "";
            String thirdPartyName = "";
            int statusCode = 1;
            String errorString = "";

            String strJSONResult = "";
            if (bundleResult != null) {
                thirdPartyName = bundleResult.getString("THIRD_PARTY_NAME");
                statusCode = bundleResult.getInt("STATUS_CODE");
                errorString = bundleResult.getString("ERROR_STRING");
                itemId = bundleResult.getString("ITEM_ID");
                strJSONResult = bundleResult.getString("RESULT_OBJECT");
            } else {
                showResultDialog(app.getString(R.string.dlg_title_payment_error), app.getString(R.string.msg_payment_was_not_processed_successfully));
            }

            if (Activity.RESULT_OK == resultCode) {
                try {
                    // Every getString throws JSONException on a missing key, so one absent field
                    // skips both verification and the error dialog.
                    JSONObject jObject = new JSONObject(strJSONResult);
                    String paymentId = jObject.getString("mPaymentId");
                    // All purchase fields are required; a missing or malformed one aborts the handling
                    jObject.getString("mItemDesc");
                    jObject.getString("mItemPrice");
                    jObject.getString("mCurrencyUnit");
                    jObject.getString("mItemImageUrl");
                    jObject.getString("mItemName");
                    jObject.getString("mPurchaseDate");
                    // Requires mPurchaseDate to parse as a long before the result is accepted.
                    Long.parseLong(jObject.getString("mPurchaseDate"));
                    String purchaseId = jObject.getString("mPurchaseId");
                    jObject.getString("mReserved1");
                    jObject.getString("mReserved2");
                    jObject.getString("mItemDownloadUrl");
                    itemId = jObject.getString("mItemId");
                    jObject.getString("mItemPriceString");
                    String verifyUrl = jObject.getString("mVerifyUrl");

                    // Server verification runs only when the bundle reported STATUS_CODE 0. For
                    // example, mVerifyUrl ending in "?a=b" with mPurchaseId P7 gives a request URL
                    // ending in "?a=b&purchaseID=P7".
                    if (statusCode == 0) {
                        String strServerVerifyUrl = verifyUrl + "&purchaseID=" + purchaseId;
                        // Runs on AsyncTask's default executor; its onPreExecute cancels the task
                        // if the URL, purchase id or payment id is empty.
                        new VerifyClientToServer(strServerVerifyUrl, purchaseId, paymentId).execute();
                    } else {
                        String msg = "-itemId : " + itemId + "\n"
                                + "-thirdPartyName : " + thirdPartyName + "\n"
                                + "-statusCode : " + statusCode + "\n"
                                + "-errorString : " + errorString;
                        showResultDialog(app.getString(R.string.dlg_title_payment_error), msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Activity.RESULT_CANCELED == resultCode) {
                // For a cancelled payment the dialog shows the item, caller and status code
                // without the error string.
                String msg = "-itemId : " + itemId + "\n"
                        + "-thirdPartyName : " + thirdPartyName + "\n"
                        + "-statusCode : " + statusCode;
                showResultDialog(app.getString(R.string.dlg_title_payment_cancelled), msg);
            }
        }
    }

    /**
     * Asks the bound service to initialise in mMode, then turns the returned status into the
     * connected flag or an upgrade prompt.
     */
    private class InAppInit extends AsyncTask<Void, Void, Bundle> {
        @Override
        protected Bundle doInBackground(Void... none) {
            Thread.currentThread().setName("[SAMS-INAPP]InAppInit");

            Bundle result = null;
            try {
                // This fixed two-second pause gives bindService time to deliver
                // onServiceConnected. If mIAPConnector is still null, the call below throws, the
                // catch logs it and onPostExecute reports a bundle error.
                Thread.sleep(2000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            try {
                result = mIAPConnector.init(mMode);
            } catch (Exception e) {
                Log.e("[InApp]", "Init error");
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Void... none) {
        }

        @Override
        public void onPostExecute(Bundle result) {
            if (result != null) {
                int statusCode = result.getInt("STATUS_CODE");
                final String errorString = result.getString("ERROR_STRING");
                final String extraString = result.getString("IAP_UPGRADE_URL");

                // Status 0 is the only path that sets connected, and that is what releases any
                // ItemsInboxRequester waiting in its loop.
                if (statusCode == 0) {
                    connected = true;
                    Log.i("[InApp]", "Init Success");
                } else if (statusCode == -1001) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(app);
                    alert.setTitle("IAP Upgrade");
                    alert.setMessage(errorString);
                    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(extraString));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                app.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alert.show();
                } else {
                    Log.e("[InApp]", "Unknow inapp init error: " + statusCode);
                }
            } else {
                Log.e("[InApp]", "Init bundle error: ");
            }
        }
    }

    /**
     * Reads every purchase in the item group from the service and turns it into a
     * SamsungPurchasedItems, or null on a non-zero status.
     */
    private class ItemsInboxRequester extends AsyncTask<Void, Void, InApp.PurchasedItems>
    {
        @Override
        protected InApp.PurchasedItems doInBackground(Void... none) {
            Thread.currentThread().setName("[SAMS-INAPP]ItemsInboxRequester");

            Bundle result = null;
            // Polls every 500 ms, logging a warning each time, and continues only once InAppInit
            // or another path sets connected.
            while (!connected)
            {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                Log.w("[InApp]", "Wait for Samsung in app connection");
            }

            try {
                // Queries the inbox for this package and group with the fixed bounds 0 and 10000
                // and the date strings 19700101 and 20380101.
                result = mIAPConnector.getItemsInbox(app.getPackageName(), ITEM_GOUP_ID, 0, 10000, "19700101", "20380101");
            } catch (Exception e) {
                Log.e("[InApp]", "Inbox list error");
            }

            int statusCode = result.getInt("STATUS_CODE");
            if (statusCode == 0)
            {
                SamsungPurchasedItems obi = new SamsungPurchasedItems();
                ArrayList<String> itemList = result.getStringArrayList("RESULT_LIST");
                // Each list entry is a JSON string. An entry with a missing field is logged, and
                // size is not incremented for it, so size counts only fully parsed entries.
                for (String item : itemList) {
                    try {
                        JSONObject jObject = new JSONObject(item);
                        obi.itemId.add(jObject.getString("mItemId"));
                        obi.itemName.add(jObject.getString("mItemName"));
                        obi.itemDesc.add(jObject.getString("mItemDesc"));
                        obi.itemPrice.add(jObject.getString("mItemPrice"));
                        obi.currencyUnit.add(jObject.getString("mCurrencyUnit"));
                        obi.itemImageUrl.add(jObject.getString("mItemImageUrl"));
                        obi.itemDownloadUrl.add(jObject.getString("mItemDownloadUrl"));
                        obi.purchaseDate.add(jObject.getString("mPurchaseDate"));
                        obi.timeInMillis.add(Long.parseLong(jObject.getString("mPurchaseDate")));
                        obi.paymentId.add(jObject.getString("mPaymentId"));
                        obi.reserved1.add(jObject.getString("mReserved1"));
                        obi.reserved2.add(jObject.getString("mReserved2"));
                        obi.type.add(jObject.getString("mType"));
                        obi.itemPriceString.add(jObject.getString("mItemPriceString"));
                        obi.size++;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("[InApp]", "Inbox list: JSON error");
                    }
                }
                Log.i("[InApp]", "Inbox list: success");
                // On a non-zero status the method falls through to return null, and onPostExecute
                // forwards that null as is.
                return obi;
            }
            else {
                Log.e("[InApp]", "Inbox list: status code error " + statusCode);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... none) {
        }

        @Override
        public void onPostExecute(InApp.PurchasedItems items) {
            // Runs on the main thread, and receivers of "purchased" get either the parsed items or
            // null.
            controler.sendCmd("purchased", items);
        }
    }

    /**
     * Holds one purchase per index across the parallel lists. contains checks only itemId, which
     * is also the only list VerifyClientToServer fills.
     */
    public class SamsungPurchasedItems implements InApp.PurchasedItems {
        public ArrayList<String> itemId = new ArrayList<String>();
        public ArrayList<String> itemName = new ArrayList<String>();
        public ArrayList<String> itemDesc = new ArrayList<String>();
        public ArrayList<String> itemPrice = new ArrayList<String>();
        public ArrayList<String> currencyUnit = new ArrayList<String>();
        public ArrayList<String> itemImageUrl = new ArrayList<String>();
        public ArrayList<String> itemDownloadUrl = new ArrayList<String>();
        public ArrayList<String> purchaseDate = new ArrayList<String>();
        public ArrayList<Long> timeInMillis = new ArrayList<Long>();
        public ArrayList<String> paymentId = new ArrayList<String>();
        public ArrayList<String> reserved1 = new ArrayList<String>();
        public ArrayList<String> reserved2 = new ArrayList<String>();
        public ArrayList<String> type = new ArrayList<String>();
        public ArrayList<String> itemPriceString = new ArrayList<String>();
        public int size = 0;

        @Override
        public boolean contains(String item) {
            return itemId.contains(item);
        }
    }

    /**
     * Parses the verify server's JSON reply. Fields are read in order, so the first missing key
     * stops parsing and leaves that field and every later one null.
     */
    public class VerificationVO {
        private String mItemId;
        private String mItemName;
        private String mItemDesc;
        private String mPurchaseDate;
        private String mPaymentId;
        private String mPaymentAmount;
        private String mStatus;

        public VerificationVO(String strJson) {
            try {
                JSONObject jObject = new JSONObject(strJson);
                mItemId = jObject.getString("itemId");
                mItemName = jObject.getString("itemName");
                mItemDesc = jObject.getString("itemDesc");
                mPurchaseDate = jObject.getString("purchaseDate");
                mPaymentId = jObject.getString("paymentId");
                mPaymentAmount = jObject.getString("paymentAmount");
                mStatus = jObject.getString("status");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getmStatus() {
            return mStatus;
        }

        public String getmPaymentId() {
            return mPaymentId;
        }

        public String getmItemId() {
            return mItemId;
        }
    }


    /**
     * Shows a spinner, fetches the verify URL up to three times and reports success only when the
     * server confirms the same payment. A confirmed payment is sent as "newpurchased".
     */
    private class VerifyClientToServer extends AsyncTask<Void, Void, Boolean> {
        String mServerUrl = null;
        String mPurchaseId = null;
        String mPaymentId = null;
        VerificationVO mVerificationVO = null;
        ProgressDialog mProgressDialog = null;

        public VerifyClientToServer(String _strUrl, String _purchaseId, String _paymentId) {
            mServerUrl = _strUrl;
            mPurchaseId = _purchaseId;
            mPaymentId = _paymentId;
        }

        private ProgressDialog showProgressDialog(Context context) {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage("Please wait...");
            dialog.show();

            return dialog;
        }

        private void dismissProgressDialog(ProgressDialog dialog) {
            if (dialog != null)
                dialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Cancelling here stops doInBackground and onPostExecute from running, and onCancelled
            // dismisses the spinner instead.
            if (TextUtils.isEmpty(mServerUrl) || TextUtils.isEmpty(mPurchaseId) || TextUtils.isEmpty(mPaymentId)) {
                this.cancel(true);
            }

            mProgressDialog = showProgressDialog(app);
        }

        @Override
        protected void onCancelled() {
            dismissProgressDialog(mProgressDialog);
            super.onCancelled();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;
            int retryCount = 0;
            try {
                String strResponse = null;
                // retryCount counts each fetch, and the loop ends after the third fetch or at the
                // first non-empty body. For example, empty, empty, then a body makes three calls,
                // while a body at once makes one; there is no pause between tries.
                while (true) {
                    strResponse = getHttpGetData(mServerUrl, 10000, 10000);
                    retryCount++;
                    if (retryCount >= 3) {
                        break;
                    }
                    if (!TextUtils.isEmpty(strResponse)) {
                        break;
                    }
                }

                if (strResponse != null && !TextUtils.isEmpty(strResponse)) {
                    mVerificationVO = new VerificationVO(strResponse);
                    // Success needs status exactly "true" and a server paymentId equal to the one
                    // from the payment result; onPreExecute has already ensured mPaymentId is
                    // non-empty.
                    if (mVerificationVO != null && "true".equals(mVerificationVO.getmStatus()) && mPaymentId.equals(mVerificationVO.getmPaymentId())) {
                        result = true;
                    } else {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }

            return result;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgressDialog(mProgressDialog);

            // When result is true, mVerificationVO is set, because doInBackground assigns it
            // before returning true.
            if (result == true) {
                String msg = "-itemId : " + mVerificationVO.getmItemId() + "\n" + "-paymentId : " + mVerificationVO.getmPaymentId();
                showResultDialog(app.getString(R.string.dlg_title_payment_success), msg);

                // Sends a single-item list holding only the verified item id, so the controller
                // can add it without a fresh inbox query.
                SamsungPurchasedItems obi = new SamsungPurchasedItems();
                obi.itemId.add(mVerificationVO.getmItemId());
                controler.sendCmd("newpurchased", obi);
            } else {
                showResultDialog(app.getString(R.string.dlg_title_payment_error), app.getString(R.string.msg_invalid_purchase));
            }
        }

        /**
         * Returns the response body, decoded by ByteArrayOutputStream.toString with the platform
         * default charset, or null on a non-200 status or any exception.
         */
        private String getHttpGetData(String _strUrl, int _connTimeout, int _readTimeout) {
            String strResult = null;
            BufferedInputStream bis = null;
            ByteArrayOutputStream buffer = null;

            try {
                URL url = new URL(_strUrl);
                URLConnection con = url.openConnection();
                con.setConnectTimeout(10000);
                con.setReadTimeout(10000);

                HttpURLConnection httpConnection = (HttpURLConnection) con;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
                {
                    bis = new BufferedInputStream(httpConnection
                            .getInputStream(), 4096);
                    buffer = new ByteArrayOutputStream(4096);
                    byte[] bData = new byte[4096];
                    int nBytesRead = 0;

                    // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
                    while ((nBytesRead = bis.read(bData, 0, 4096)) != -1) {
                        buffer.write(bData, 0, nBytesRead);
                    }

                    buffer.flush();
                    strResult = buffer.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both streams are closed in finally whether or not the read succeeded, and errors
                // from close are ignored.
                if (bis != null) {
                    try {
                        bis.close();
                    } catch (Exception e) {
                    }
                }
                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException e) {
                    }
                }
            }
            return strResult;
        }
    }

}
