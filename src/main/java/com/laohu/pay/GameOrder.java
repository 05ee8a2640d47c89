package com.laohu.pay;

/**
 * The game's purchase order: the Google Play product to buy and, optionally, the game's own order
 * number (the pay server refuses a number it has seen before) and free text the pay server keeps
 * with the order.
 */
public class GameOrder {
    private final String sku;
    private String gameOrderId;
    private String extra;

    public GameOrder(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
