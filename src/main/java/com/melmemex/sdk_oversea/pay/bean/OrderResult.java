package com.melmemex.sdk_oversea.pay.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The pay server's answer to an order creation: the order id it assigned.
 */
public class OrderResult {
    @Expose
    @SerializedName("order_id")
    private long orderId;

    public long getOrderId() {
        return orderId;
    }
}
