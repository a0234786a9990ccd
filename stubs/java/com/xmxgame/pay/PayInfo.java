// Stand-in for the xmxgame pay SDK's PayInfo (billing, not served by any registry): the order details the
// app hands to TVPayment.create.
package com.xmxgame.pay;

import org.json.JSONObject;

public class PayInfo {
    private JSONObject customData;
    private String name;
    private int quantity;
    private double price;
    private String extras;

    public void setCustomData(JSONObject customData) {
        this.customData = customData;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    @Override
    public String toString() {
        return name + " x" + quantity + " @" + price + " " + customData + " " + extras;
    }
}
