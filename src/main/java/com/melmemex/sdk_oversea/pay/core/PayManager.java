package com.melmemex.sdk_oversea.pay.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.laohu.pay.GameOrder;
import com.laohu.pay.PayService;
import com.laohu.pay.report.PurchaseStatusReporter;
import com.melmemex.sdk_oversea.pay.core.billing.IabHelper;
import com.melmemex.sdk_oversea.pay.core.billing.IabResult;
import com.melmemex.sdk_oversea.pay.core.billing.Inventory;
import com.melmemex.sdk_oversea.pay.core.billing.Purchase;
import com.melmemex.sdk_oversea.pay.google.PayConfig;
import com.melmemex.sdk_oversea.pay.util.Logger;

import java.util.List;
import java.util.UUID;

/**
 * Core of the Google Play purchase flow: keeps the pay settings, the order being paid with its
 * user and game token, and the callbacks that hear the results.
 */
public final class PayManager implements PayService {
    private static final String TAG = "PayManager";
    /**
     * Shared preferences holding, for each sku, the uuid of the last order started for it.
     */
    private static final String ORDERS = "pay_orders";
    private static final PayManager INSTANCE = new PayManager();

    private PayConfig config;
    private Class<? extends Activity> purchaseActivity;
    private Context context;
    private PayOrder currentOrder;
    private String userId;
    private String gameToken;
    private PurchaseStatusReporter.LoginRedirectCallback loginRedirect;
    private PurchaseStatusReporter.PayResultCallback payResult;
    private PurchaseStatusReporter.PayResultCallback resultCallback;

    private PayManager() {
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void init(PayConfig config) {
        this.config = config;
    }

    public PayConfig getConfig() {
        return config;
    }

    /**
     * The app secret: appended to the signed request values before they are digested.
     */
    public String getSignKey() {
        return config.getAppSecret();
    }

    void setPurchaseActivity(Class<? extends Activity> purchaseActivity) {
        this.purchaseActivity = purchaseActivity;
    }

    /**
     * Makes the order current and opens the purchase screen (set by PayHelper) for its sku.
     */
    public void startPay(Context context, GameOrder order, String userId, String gameToken,
                         PurchaseStatusReporter.LoginRedirectCallback loginRedirect,
                         PurchaseStatusReporter.PayResultCallback payResult) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.gameToken = gameToken;
        this.loginRedirect = loginRedirect;
        this.payResult = payResult;
        currentOrder = new PayOrder(UUID.randomUUID().toString(), order);
        orders().edit().putString(order.getSku(), currentOrder.getUuid()).apply();

        Intent intent = new Intent(context, purchaseActivity);
        intent.putExtra("sku", order.getSku());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public PayOrder getCurrentOrder() {
        return currentOrder;
    }

    public String getUserId() {
        return userId;
    }

    public String getGameToken() {
        return gameToken;
    }

    /**
     * The pay server no longer knows the game token (code 10004): it is dropped and the game is
     * asked for a new login.
     */
    public void invalidateToken() {
        gameToken = null;
        if (loginRedirect != null) {
            loginRedirect.onRedirect();
        }
    }

    /**
     * Reports to the callback given to startPay, else to the one set by setPayResultCallback; null
     * when there is neither.
     */
    public PurchaseStatusReporter getPurchaseReporter() {
        PurchaseStatusReporter.PayResultCallback callback = payResult != null ? payResult : resultCallback;
        return callback == null ? null : new PurchaseStatusReporter(callback);
    }

    /**
     * The callback for results outside startPay (restoreOrder).
     */
    public void setPayResultCallback(PurchaseStatusReporter.PayResultCallback callback) {
        this.resultCallback = callback;
    }

    /**
     * A purchase is consumed only when someone was told of it; otherwise it stays owned, for
     * restoreOrder to report later.
     */
    public boolean needsConsume() {
        return getPurchaseReporter() != null;
    }

    /**
     * The uuid of the last order started for the sku, or null.
     */
    public String getOrderUuid(String sku) {
        return orders().getString(sku, null);
    }

    private SharedPreferences orders() {
        return context.getSharedPreferences(ORDERS, Context.MODE_PRIVATE);
    }

    /**
     * Reports each owned, unconsumed Google Play purchase as purchased (1) to the pay result
     * callback (getPurchaseReporter), and consumes it. With no callback set nothing is touched.
     */
    public static void restoreOrder(final Context context) {
        final PayManager manager = getInstance();
        manager.context = context.getApplicationContext();
        final PurchaseStatusReporter reporter = manager.getPurchaseReporter();
        if (reporter == null) {
            Logger.warn(TAG, "restoreOrder: no pay result callback, purchases stay owned");
            return;
        }
        final IabHelper iabHelper = new IabHelper(context);
        iabHelper.startSetup(new IabHelper.OnSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    Logger.warn(TAG, result.toString());
                    iabHelper.dispose();
                    return;
                }
                iabHelper.queryInventoryAsync(new IabHelper.OnQueryInventoryListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        if (result.isFailure() || inventory.getPurchases().isEmpty()) {
                            Logger.debug(TAG, "restoreOrder: " + result);
                            iabHelper.dispose();
                            return;
                        }
                        List<Purchase> purchases = inventory.getPurchases();
                        final int[] left = {purchases.size()};
                        for (Purchase purchase : purchases) {
                            reporter.report(1, purchase.getSku());
                            new ConsumeHelper(context, purchase, iabHelper, new ConsumeHelper.Callback() {
                                @Override
                                public void onFinished() {
                                    left[0]--;
                                    if (left[0] == 0) {
                                        iabHelper.dispose();
                                    }
                                }
                            }).execute();
                        }
                    }
                });
            }
        });
    }
}
