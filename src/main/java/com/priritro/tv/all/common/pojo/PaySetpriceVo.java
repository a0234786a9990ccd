/*
 * Holds one boxed Double coin amount, null until set; unboxing it while unset throws.
 */
package com.priritro.tv.all.common.pojo;

/**
 * 结算具体的价格
 *
 */
public class PaySetpriceVo {
    private Double coin;

    public Double getCoin() {
        return coin;
    }

    public void setCoin(Double coin) {
        this.coin = coin;
    }
}
