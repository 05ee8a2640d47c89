/*
 * Parses one purchase's data JSON, keeping the raw text for toString along with the sku and the
 * token that consume sends to the billing service.
 */
package com.melmemex.sdk_oversea.pay.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item, parsed from Google Play's purchase data JSON.
 */
public class Purchase {
    private final String json;
    private final String sku;
    private final String token;

    /**
     * Throws JSONException when the text is not JSON or lacks productId or purchaseToken.
     */
    Purchase(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        this.json = json;
        this.sku = data.getString("productId");
        this.token = data.getString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase: " + json;
    }
}
