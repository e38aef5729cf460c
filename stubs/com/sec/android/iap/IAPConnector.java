// Stand-in for the Samsung in-app purchase service interface (a store service, not rebuilt): the
// calls SamsungInApp makes, Stub.asInterface to reach a bound service, and a stand-in service
// that answers unpaid: init succeeds and the inbox holds only what a test's own call put there.
package com.sec.android.iap;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import java.util.ArrayList;

public interface IAPConnector extends IInterface {
    Bundle init(int mode);

    Bundle getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate);

    abstract class Stub extends Binder implements IAPConnector {
        public static IAPConnector asInterface(IBinder binder) {
            // Null for a remote binder, which an AIDL stub would wrap in a proxy.
            return binder instanceof IAPConnector ? (IAPConnector) binder : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    class StandIn extends Stub {
        private final ArrayList<String> inbox = new ArrayList<String>();

        /** For a test only: the item counts as bought from now on. */
        public void addPurchase(String itemId) {
            inbox.add("{\"mItemId\":\"" + itemId + "\",\"mItemName\":\"" + itemId + "\",\"mItemDesc\":\"\",\"mItemPrice\":\"0.99\","
                    + "\"mCurrencyUnit\":\"EUR\",\"mItemImageUrl\":\"\",\"mItemDownloadUrl\":\"\",\"mPurchaseDate\":\"" + System.currentTimeMillis() + "\","
                    + "\"mPaymentId\":\"" + inbox.size() + "\",\"mReserved1\":\"\",\"mReserved2\":\"\",\"mType\":\"00\",\"mItemPriceString\":\"0.99 EUR\"}");
        }

        @Override
        public Bundle init(int mode) {
            Bundle result = new Bundle();
            result.putInt("STATUS_CODE", 0);
            return result;
        }

        @Override
        public Bundle getItemsInbox(String packageName, String itemGroupId, int startNum, int endNum, String startDate, String endDate) {
            Bundle result = new Bundle();
            result.putInt("STATUS_CODE", 0);
            result.putStringArrayList("RESULT_LIST", new ArrayList<String>(inbox.subList(Math.min(startNum, inbox.size()), Math.min(endNum, inbox.size()))));
            return result;
        }
    }
}
