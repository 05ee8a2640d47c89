package com.melmemex.sdk_oversea.pay.network;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One pay request parameter: its value, and whether the request signature covers it.
 */
public class RequestParam {
    private final String value;
    private final boolean signed;

    public RequestParam(String value, boolean signed) {
        this.value = value;
        this.signed = signed;
    }

    public String getValue() {
        return value;
    }

    public boolean isSigned() {
        return signed;
    }

    /**
     * The parameters of one request by name, in the order they were put.
     */
    public static class RequestParams {
        private final Map<String, RequestParam> params = new LinkedHashMap<String, RequestParam>();

        public void put(String name, RequestParam param) {
            params.put(name, param);
        }

        public Iterator<Map.Entry<String, RequestParam>> iterator() {
            return params.entrySet().iterator();
        }
    }
}
