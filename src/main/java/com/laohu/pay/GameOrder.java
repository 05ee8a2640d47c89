package com.laohu.pay;

/**
 * The game's purchase order: the Google Play product to buy and, optionally, the game's own order
 * number (the pay server refuses a number it has seen before).
 */
public class GameOrder {
    private final String sku;
    private String gameOrderId;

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
}
