/*
 * Describes the order-creation call to BaseRequest. getUrl takes the host from NetworkConfig,
 * getParams builds the fields, and getTypeToken tells Gson to read the answer as a BaseResult
 * wrapping an OrderResult. The fields combine the PayConfig, the user id and game token held by
 * PayManager, the PayOrder's uuid and price details, and its game order's sku and id.
 */
package com.melmemex.sdk_oversea.pay.network.request;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.laohu.pay.GameOrder;
import com.melmemex.sdk_oversea.pay.bean.BaseResult;
import com.melmemex.sdk_oversea.pay.bean.OrderResult;
import com.melmemex.sdk_oversea.pay.core.PayManager;
import com.melmemex.sdk_oversea.pay.core.PayOrder;
import com.melmemex.sdk_oversea.pay.google.PayConfig;
import com.melmemex.sdk_oversea.pay.network.NetworkConfig;
import com.melmemex.sdk_oversea.pay.network.RequestParam;

/**
 * Creates the server order for the order being paid, before Google Play's purchase screen opens;
 * the server answers with the order id it assigned.
 */
public class OrderRequest extends BaseRequest<OrderResult> {
    private final PayOrder order;

    public OrderRequest(Context context, PayOrder order) {
        super(context);
        this.order = order;
    }

    @Override
    protected String getUrl() {
        return NetworkConfig.getOrderCreateUrl();
    }

    @Override
    protected RequestParam.RequestParams getParams() {
        // PayManager must already hold a config; otherwise reading its app id below throws
        // NullPointerException.
        PayManager manager = PayManager.getInstance();
        PayConfig config = manager.getConfig();
        GameOrder product = order.getProduct();
        // RequestParams keeps insertion order, so the fields stay in the order they are put below.
        RequestParam.RequestParams params = new RequestParam.RequestParams();
        put(params, "app_id", String.valueOf(config.getAppId()));
        put(params, "channel_id", String.valueOf(config.getChannelId()));
        put(params, "device_id", config.getDeviceId());
        put(params, "has_notify_url", config.hasPaymentNotifyURL() ? "1" : "0");
        put(params, "user_id", manager.getUserId());
        put(params, "game_token", manager.getGameToken());
        put(params, "order_uuid", order.getUuid());
        put(params, "sku", product.getSku());
        put(params, "game_order_id", product.getGameOrderId());
        put(params, "description", order.getDescription());
        put(params, "price", order.getPrice());
        // The price is sent in minor units as a whole number, so a price never set on the PayOrder
        // goes out as "0".
        put(params, "price_amount", String.valueOf(order.getPriceAmountFen()));
        put(params, "currency", order.getPriceCurrencyCode());
        return params;
    }

    /**
     * Every value is signed; an absent one is sent (and signed) as empty text.
     */
    private static void put(RequestParam.RequestParams params, String name, String value) {
        params.put(name, new RequestParam(value == null ? "" : value, true));
    }

    @Override
    protected TypeToken<BaseResult<OrderResult>> getTypeToken() {
        // The anonymous subclass keeps the full generic type at run time, which Gson needs in
        // order to build the nested OrderResult.
        return new TypeToken<BaseResult<OrderResult>>() {
        };
    }
}
