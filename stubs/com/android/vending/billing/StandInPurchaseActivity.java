/*
 * Stand-in of Google Play's purchase screen: it finishes as soon as it starts, with the outcome the
 * billing stand-in (StandInBillingService) decides: while unpaid, cancelled by the user; when paid,
 * RESULT_OK with the purchase data, the item now owned.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class StandInPurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent();
        JSONObject purchase;
        try {
            purchase = StandInBillingService.current().purchase(request.getStringExtra("sku"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (purchase == null) {
            result.putExtra("RESPONSE_CODE", 1);
            setResult(RESULT_CANCELED, result);
        } else {
            result.putExtra("RESPONSE_CODE", 0);
            result.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
