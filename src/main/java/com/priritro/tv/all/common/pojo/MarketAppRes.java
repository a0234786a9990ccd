/*
 * Wraps a list of MarketAppVo in result, returned as set and null until assigned.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

public class MarketAppRes {
    private List<MarketAppVo> result;

    public List<MarketAppVo> getResult() {
        return result;
    }

    public void setResult(List<MarketAppVo> result) {
        this.result = result;
    }
}
