package com.melmemex.sdk_oversea.pay.network;

import java.security.KeyManagementException;

import javax.net.ssl.SSLContext;

/**
 * Prepares the TLS context of the pay requests' HTTP stack.
 */
public final class TlsHelper {

    private TlsHelper() {
    }

    /**
     * Initialises the context with the platform's default key and trust managers.
     */
    public static void initContext(SSLContext context) {
        try {
            context.init(null, null, null);
        } catch (KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }
}
