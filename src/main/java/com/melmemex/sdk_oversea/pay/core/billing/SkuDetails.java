/*
 * Parses one entry of the billing service's details list into fixed fields and keeps the raw JSON
 * for toString. Only productId is required. Missing optional fields read as empty text or zero,
 * and a missing type falls back to the item type that was queried.
 */
package com.melmemex.sdk_oversea.pay.core.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sku's listing in Google Play, parsed from the billing service's details JSON.
 */
public class SkuDetails {
    private final String json;
    private final String sku;
    private final String type;
    private final String price;
    private final boolean hasPriceAmount;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    SkuDetails(String itemType, String json) throws JSONException {
        JSONObject details = new JSONObject(json);
        this.json = json;
        this.sku = details.getString("productId");
        this.type = details.optString("type", itemType);
        this.price = details.optString("price");
        // Checked separately because optLong gives 0 for an absent key, which would otherwise be
        // indistinguishable from a real zero price.
        this.hasPriceAmount = details.has("price_amount_micros");
        this.priceAmountMicros = details.optLong("price_amount_micros");
        this.priceCurrencyCode = details.optString("price_currency_code");
        this.title = details.optString("title");
        this.description = details.optString("description");
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /**
     * The price as Google Play formats it, e.g. "$0.99".
     */
    public String getPrice() {
        return price;
    }

    public boolean hasPriceAmount() {
        return hasPriceAmount;
    }

    /**
     * The price in minor units (cents, fen): a million micros make one unit.
     */
    public long getPriceAmountFen() {
        // Turns micros into hundredths by dividing by 10,000. Example: 990000 micros (0.99 of a
        // unit) give 99; integer division drops any remainder, so 994999 also gives 99.
        return priceAmountMicros / 10000;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
