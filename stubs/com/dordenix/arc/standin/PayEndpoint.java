/*
 * Stand-in for the pay server's endpoints (paths under /pay/), answered for StandInServer. It
 * keeps in memory the ids of the orders it created by the game's order number. It creates an
 * order for a game token the Arc server issued and still honours (else 10004) and assigns it the
 * next order id; it refuses (10013) a game order number it has already taken (an order without
 * one is never refused so). Answers use the pay envelope {"code","msg","result"}; code 0 is
 * success. The request signature is not checked: this server does not hold the games' secrets.
 */
package com.dordenix.arc.standin;

import static com.dordenix.arc.standin.StandInServer.envelope;
import static com.dordenix.arc.standin.StandInServer.isEmpty;

import java.util.HashMap;
import java.util.Map;

public final class PayEndpoint {
    static final int FAILED = 1;
    static final int INVALID_TOKEN = 10004;
    static final int ORDER_REFUSED = 10013;

    private final StandInServer server;
    /** The ids of the orders created, by the game's order number. */
    private final Map<String, Long> ordersByGameOrderId = new HashMap<String, Long>();
    private long lastOrderId = 700000;

    public PayEndpoint(StandInServer server) {
        this.server = server;
    }

    public synchronized String answer(String path, Map<String, String> params) {
        if (!"/pay/order/create".equals(path)) {
            return envelope(FAILED, "unknown pay request " + path, null);
        }
        for (String name : new String[]{"game_token", "order_uuid", "sku"}) {
            if (isEmpty(params.get(name))) {
                return envelope(FAILED, name + " missing", null);
            }
        }
        if (!server.isGameTokenValid(params.get("game_token"))) {
            return envelope(INVALID_TOKEN, "invalid game token", null);
        }
        String gameOrderId = params.get("game_order_id");
        if (!isEmpty(gameOrderId) && ordersByGameOrderId.containsKey(gameOrderId)) {
            return envelope(ORDER_REFUSED, "order " + gameOrderId + " already exists", null);
        }
        long orderId = ++lastOrderId;
        if (!isEmpty(gameOrderId)) {
            ordersByGameOrderId.put(gameOrderId, orderId);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("order_id", orderId);
        return envelope(0, "ok", result);
    }
}
