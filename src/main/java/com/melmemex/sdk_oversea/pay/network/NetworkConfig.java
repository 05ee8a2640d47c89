package com.melmemex.sdk_oversea.pay.network;

import com.melmemex.sdk_oversea.pay.google.PayConfig;

/**
 * Pay server addresses; the config's debug mode picks the edge host, as ServerUrls does.
 */
public final class NetworkConfig {
    private static PayConfig config;

    private NetworkConfig() {
    }

    public static void setConfig(PayConfig payConfig) {
        config = payConfig;
    }

    private static String getHost() {
        return config != null && config.isDebugMode()
                ? "https://pay-edge.portal.example"
                : "https://pay.portal.example";
    }

    public static String getOrderCreateUrl() {
        return getHost() + "/pay/order/create";
    }
}
