package com.laohu.pay.report;

import com.melmemex.sdk_oversea.pay.core.PayManager;

/**
 * Turns the purchase screen's status reports (code, sku) into pay results (code, order uuid) for
 * the game. Codes: 0 order created, 1 purchased, 2 failed, 3 order refused by the server (10013).
 */
public class PurchaseStatusReporter {

    /**
     * Asked by the pay flow when the game must log in again.
     */
    public interface LoginRedirectCallback {
        void onRedirect();
    }

    /**
     * Receives each pay result: the status code and the uuid of the order it belongs to.
     */
    public interface PayResultCallback {
        void onResult(int resultCode, String orderUuid);
    }

    private final PayResultCallback callback;

    public PurchaseStatusReporter(PayResultCallback callback) {
        this.callback = callback;
    }

    /**
     * The order is the last one started for the sku (Google Play holds at most one unconsumed
     * purchase of an item).
     */
    public void report(int statusCode, String sku) {
        callback.onResult(statusCode, PayManager.getInstance().getOrderUuid(sku));
    }
}
