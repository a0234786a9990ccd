/*
 * Bean pairing a result string and an order id with a nested price object. Every field starts null
 * and each setter stores what it is given, so callers must check paySetprice before reading its
 * coin.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 结算
 */
public class CartProductVo {

    private String result;
    private String orderid;


    private PaySetpriceVo paySetprice;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public PaySetpriceVo getPaySetprice() {
        return paySetprice;
    }

    public void setPaySetprice(PaySetpriceVo paySetprice) {
        this.paySetprice = paySetprice;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }


}
