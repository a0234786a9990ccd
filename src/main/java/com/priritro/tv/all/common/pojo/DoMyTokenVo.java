/*
 * Carries the parameters for placing a payment order: amount, product and charging names, charging
 * duration, partner id, token, package name and an extra attribute. All are read-only strings.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 支付下单参数
 */
public class DoMyTokenVo {
    /**
     * The cash amount is a String, so any formatting or parsing is left to the caller.
     */
    private String cashAmt;
    private String productName;
    private String chargingName;
    private String chargingDuration;
    private String partnerId;
    private String token;
    private String packageName;
    private String appendAttr;

    public String getCashAmt() {
        return cashAmt;
    }

    public String getProductName() {
        return productName;
    }

    public String getChargingName() {
        return chargingName;
    }

    public String getChargingDuration() {
        return chargingDuration;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getToken() {
        return token;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppendAttr() {
        return appendAttr;
    }
}
