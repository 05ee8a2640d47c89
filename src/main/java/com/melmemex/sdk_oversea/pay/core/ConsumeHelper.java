package com.melmemex.sdk_oversea.pay.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.melmemex.sdk_oversea.pay.core.billing.IabHelper;
import com.melmemex.sdk_oversea.pay.core.billing.Purchase;
import com.melmemex.sdk_oversea.pay.util.Logger;

/**
 * Consumes one owned Google Play purchase off the main thread, then calls the callback on the main
 * thread whether or not the consumption worked (a purchase left owned is found by restoreOrder).
 */
public class ConsumeHelper extends AsyncTask<Void, Void, Integer> {
    private static final String TAG = "ConsumeHelper";
    private final Purchase purchase;
    private final IabHelper iabHelper;
    private final Callback callback;

    public interface Callback {
        void onFinished();
    }

    public ConsumeHelper(Context context, Purchase purchase, IabHelper iabHelper, Callback callback) {
        this.purchase = purchase;
        this.iabHelper = iabHelper;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            return iabHelper.consume(purchase);
        } catch (RemoteException e) {
            Logger.warn(TAG, "consume failed: " + e);
            return IabHelper.ERROR;
        }
    }

    @Override
    protected void onPostExecute(Integer response) {
        Logger.debug(TAG, "consumed " + purchase.getSku() + ", response " + response);
        callback.onFinished();
    }
}
