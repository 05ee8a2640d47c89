/*
 * Wraps Google Play's in-app billing service for one context. startSetup binds the service and
 * keeps its binder in the volatile service field only when in-app items are supported; until then,
 * and after dispose or a disconnect, the other calls answer BILLING_UNAVAILABLE. A purchase takes
 * two steps: launchPurchaseFlow starts the buy intent and parks its listener in purchaseListener,
 * then the host activity must pass its onActivityResult to handleActivityResult, which reports
 * exactly once. loadSkuDetails and consume block on the remote call, and queryInventoryAsync runs
 * on its own thread and reports on the main thread.
 */
package com.melmemex.sdk_oversea.pay.core.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.melmemex.sdk_oversea.pay.util.Logger;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * Talks to Google Play's in-app billing service (version 3) for one context: binds it, looks skus
 * up, runs the purchase screen, lists and consumes owned items. dispose() unbinds it.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";
    /**
     * Package-visible so that IabResult.isSuccess can compare against it; the codes here match the
     * billing service's response codes.
     */
    static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    public static final int ERROR = 6;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * handleActivityResult ignores results with any other request code, so the host's own requests
     * pass through to it.
     */
    private static final int PURCHASE_REQUEST_CODE = 10001;

    private final Context context;
    private final String packageName;
    /**
     * Posting through this handler moves the inventory listener onto the main thread, whichever
     * thread ran the query.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by the connection callbacks and dispose, and read by blocking calls that may run on
     * other threads. Each method copies it once into a local, so a concurrent reset to null cannot
     * land between the null check and the use.
     */
    private volatile IInAppBillingService service;
    /**
     * Also marks whether the helper is disposed: a null here makes a late onServiceConnected
     * return early.
     */
    private ServiceConnection connection;
    /**
     * Non-null only between a started purchase screen and its result.
     */
    private OnPurchaseFinishedListener purchaseListener;

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnQueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public IabHelper(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /**
     * Binds the billing service; the listener hears whether it supports in-app items.
     */
    public void startSetup(final OnSetupFinishedListener listener) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // dispose clears connection, so a connection that arrives after dispose neither
                // stores the binder nor calls the listener.
                if (connection == null) {
                    return; // disposed meanwhile
                }
                IInAppBillingService billing = IInAppBillingService.Stub.asInterface(binder);
                // This is the answer when asInterface yields no service.
                int response = BILLING_UNAVAILABLE;
                try {
                    if (billing != null) {
                        response = billing.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = ERROR;
                }
                // Only a service that supports in-app items is stored, so after a failed check
                // every later call answers BILLING_UNAVAILABLE.
                if (response == OK) {
                    service = billing;
                }
                listener.onIabSetupFinished(new IabResult(response,
                        response == OK ? "Billing set up" : "In-app billing not available"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The binding itself remains, so if the system reconnects, onServiceConnected runs
                // the support check again and calls the setup listener a second time.
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // The package must be named because the platform refuses to bind a service from an
        // implicit intent.
        intent.setPackage("com.android.vending");
        // If binding fails, the listener hears it before startSetup returns, and connection is
        // cleared so that dispose does not unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_UNAVAILABLE, "Billing service not found"));
        }
    }

    /**
     * Blocking: adds the sku's details to the inventory and returns the service's response code.
     */
    public int loadSkuDetails(String itemType, Inventory inventory, String sku) throws RemoteException, JSONException {
        IInAppBillingService billing = service;
        if (billing == null) {
            return BILLING_UNAVAILABLE;
        }
        ArrayList<String> skus = new ArrayList<String>();
        skus.add(sku);
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle answer = billing.getSkuDetails(API_VERSION, packageName, itemType, query);
        int response = getResponseCode(answer);
        // A non-OK code leaves the inventory untouched. A JSONException from a bad entry
        // propagates after the earlier entries were already added.
        if (response == OK) {
            ArrayList<String> details = answer.getStringArrayList("DETAILS_LIST");
            // A missing DETAILS_LIST adds nothing but still returns OK, so callers learn of an
            // unknown sku only when getSkuDetails returns null.
            for (int i = 0; details != null && i < details.size(); i++) {
                inventory.addSkuDetails(new SkuDetails(itemType, details.get(i)));
            }
        }
        return response;
    }

    /**
     * Opens Google Play's purchase screen for the sku; the outcome reaches the listener through
     * handleActivityResult. The developer payload comes back in the purchase data.
     */
    public void launchPurchaseFlow(Activity activity, String sku, OnPurchaseFinishedListener listener, String developerPayload) {
        IInAppBillingService billing = service;
        if (billing == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_UNAVAILABLE, "Billing not set up"), null);
            return;
        }
        try {
            Bundle answer = billing.getBuyIntent(API_VERSION, packageName, sku, ITEM_TYPE_INAPP, developerPayload);
            int response = getResponseCode(answer);
            if (response != OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy " + sku), null);
                return;
            }
            PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
            // Stored only once a buy intent exists, so an early failure leaves no listener for
            // handleActivityResult to call.
            purchaseListener = listener;
            activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST_CODE,
                    new Intent(), 0, 0, 0);
        } catch (RemoteException | IntentSender.SendIntentException e) {
            // Clears the listener in case starting the screen threw after it was stored, so that a
            // later result is not reported a second time.
            purchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Purchase screen failed: " + e), null);
        }
    }

    /**
     * Hands the purchase screen's result to the purchase listener; false for other requests.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the host handle the result itself. This also happens when no
        // purchase is pending, for example after dispose.
        if (requestCode != PURCHASE_REQUEST_CODE || purchaseListener == null) {
            return false;
        }
        OnPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so each purchase is reported once and the callback may
        // start another purchase.
        purchaseListener = null;
        Bundle extras = data == null ? null : data.getExtras();
        // Example: with no extras the response starts at OK; a RESULT_CANCELED result code then
        // turns it into USER_CANCELED below.
        int response = extras == null ? OK : getResponseCode(extras);
        // Only a clean response is overwritten, so a specific error code sent by the service is
        // kept even when the screen was cancelled.
        if (resultCode != Activity.RESULT_OK && response == OK) {
            response = USER_CANCELED;
        }
        String purchaseData = extras == null ? null : extras.getString("INAPP_PURCHASE_DATA");
        // Example: a result of RESULT_OK with a response of OK but no INAPP_PURCHASE_DATA is
        // reported as ERROR, not as success.
        if (response == OK && purchaseData == null) {
            response = ERROR;
        }
        if (response != OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(OK, "Purchased"), new Purchase(purchaseData));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(ERROR, "Bad purchase data: " + e), null);
        }
        return true;
    }

    /**
     * Lists the owned in-app items off the main thread; the listener is called on the main thread.
     */
    public void queryInventoryAsync(final OnQueryInventoryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh inventory on every call. If parsing fails partway, it already holds the
                // purchases parsed before the failure and still reaches the listener alongside the
                // ERROR result.
                final Inventory inventory = new Inventory();
                IabResult result;
                try {
                    int response = loadPurchases(inventory);
                    result = new IabResult(response, response == OK ? "Inventory loaded" : "Could not list purchases");
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(ERROR, "Could not list purchases: " + e);
                }
                final IabResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }, "IabHelper-inventory").start();
    }

    private int loadPurchases(Inventory inventory) throws RemoteException, JSONException {
        IInAppBillingService billing = service;
        if (billing == null) {
            return BILLING_UNAVAILABLE;
        }
        Bundle answer = billing.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP, null);
        int response = getResponseCode(answer);
        if (response == OK) {
            ArrayList<String> purchases = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            for (int i = 0; purchases != null && i < purchases.size(); i++) {
                inventory.addPurchase(new Purchase(purchases.get(i)));
            }
        }
        return response;
    }

    /**
     * Blocking: uses up an owned item so it can be bought again; returns the response code.
     */
    public int consume(Purchase purchase) throws RemoteException {
        IInAppBillingService billing = service;
        if (billing == null) {
            return BILLING_UNAVAILABLE;
        }
        // The token comes from the purchase data; any non-zero code means the item stays owned.
        return billing.consumePurchase(API_VERSION, packageName, purchase.getToken());
    }

    /**
     * Unbinds the service; later calls answer BILLING_UNAVAILABLE.
     */
    public void dispose() {
        Logger.debug(TAG, "dispose");
        // Clearing service first makes every later call answer BILLING_UNAVAILABLE.
        purchaseListener = null;
        service = null;
        // A second dispose, or one after a failed bind, finds connection null and does not unbind
        // again.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }

    /**
     * The service leaves the code out when it is OK.
     */
    private static int getResponseCode(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        // A missing key gives null, which is not a Number, so it reads as OK; both Integer and
        // Long values are accepted.
        return code instanceof Number ? ((Number) code).intValue() : OK;
    }
}
