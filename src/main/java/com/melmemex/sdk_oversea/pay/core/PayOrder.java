/*
 * Holds one order while it is being paid: the uuid and game order are fixed when it is created,
 * and the description and price fields are filled in afterwards. OrderRequest reads every one of
 * these values to build the server order.
 */
package com.melmemex.sdk_oversea.pay.core;

import com.laohu.pay.GameOrder;

/**
 * The order being paid: the game's order (its product), the uuid the SDK gave it, and the price
 * Google Play gave for its sku.
 */
public class PayOrder {
    private final String uuid;
    private final GameOrder product;
    private String description;
    private String price;
    /**
     * Stays 0, and the text fields stay null, until set; OrderRequest then sends "0" and empty
     * text for them.
     */
    private long priceAmountFen;
    private String priceCurrencyCode;

    /**
     * Package-private, so only code in the core package can create an order.
     */
    PayOrder(String uuid, GameOrder product) {
        this.uuid = uuid;
        this.product = product;
    }

    public String getUuid() {
        return uuid;
    }

    public GameOrder getProduct() {
        return product;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPriceAmountFen() {
        return priceAmountFen;
    }

    public void setPriceAmountFen(long priceAmountFen) {
        this.priceAmountFen = priceAmountFen;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
}
