/*
 * Stand-in of Google Play's in-app billing service (the Play Store app's side): a catalogue of
 * skus (skus.json beside this file), the items this device owns, and a purchase screen
 * (StandInPurchaseActivity). It answers UNPAID: a purchase comes back cancelled by the user. Only a
 * test's own call to setPaid(true) lets purchases go through. No money moves.
 */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StandInBillingService {
    public static final ComponentName COMPONENT =
            new ComponentName("com.android.vending", StandInBillingService.class.getName());
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_UNAVAILABLE = 4;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;

    private static Billing current;

    /**
     * A binder over a fresh state (nothing owned, unpaid), which becomes the current state.
     */
    public static synchronized IBinder newBinder() {
        current = new Billing();
        return current;
    }

    /**
     * Only tests call this: whether the current state's purchases go through.
     */
    public static synchronized void setPaid(boolean paid) {
        current().paid = paid;
    }

    static synchronized Billing current() {
        if (current == null) {
            current = new Billing();
        }
        return current;
    }

    static final class Billing extends IInAppBillingService.Stub {
        private final Map<String, JSONObject> catalogue = loadCatalogue();
        /**
         * Purchase data of the owned items by sku.
         */
        private final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();
        private volatile boolean paid;

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
        }

        @Override
        public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<String>();
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (catalogue.containsKey(sku)) {
                    details.add(catalogue.get(sku).toString());
                }
            }
            Bundle answer = answer(OK);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            if (!catalogue.containsKey(sku)) {
                return answer(ITEM_UNAVAILABLE);
            }
            if (owned.containsKey(sku)) {
                return answer(ITEM_ALREADY_OWNED);
            }
            // The Play Store runs in this process here: its screen is started from our application.
            Context application = ActivityThread.currentApplication();
            Intent screen = new Intent(application, StandInPurchaseActivity.class).putExtra("sku", sku);
            Bundle answer = answer(OK);
            answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, screen,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            ArrayList<String> data = new ArrayList<String>();
            for (JSONObject purchase : owned.values()) {
                data.add(purchase.toString());
            }
            Bundle answer = answer(OK);
            answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(owned.keySet()));
            answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            return answer;
        }

        @Override
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            for (Iterator<JSONObject> it = owned.values().iterator(); it.hasNext(); ) {
                if (it.next().optString("purchaseToken").equals(purchaseToken)) {
                    it.remove();
                    return OK;
                }
            }
            return ITEM_NOT_OWNED;
        }

        /**
         * The purchase screen's outcome: null while unpaid (cancelled by the user); when paid, the
         * purchase data, and the item is owned from now on.
         */
        synchronized JSONObject purchase(String sku) throws JSONException {
            if (!paid || owned.containsKey(sku)) {
                return null;
            }
            JSONObject purchase = new JSONObject();
            purchase.put("productId", sku);
            purchase.put("purchaseToken", UUID.randomUUID().toString());
            owned.put(sku, purchase);
            return purchase;
        }

        private static Bundle answer(int responseCode) {
            Bundle answer = new Bundle();
            answer.putInt("RESPONSE_CODE", responseCode);
            return answer;
        }

        private static Map<String, JSONObject> loadCatalogue() {
            Map<String, JSONObject> catalogue = new HashMap<String, JSONObject>();
            try (InputStream in = StandInBillingService.class.getResourceAsStream("skus.json")) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                JSONArray skus = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
                for (int i = 0; i < skus.length(); i++) {
                    catalogue.put(skus.getJSONObject(i).getString("productId"), skus.getJSONObject(i));
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("sku catalogue skus.json unreadable", e);
            }
            return catalogue;
        }
    }
}
