/*
 * Wraps a list of GradeVo in result, returned as set and null until assigned.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

public class GradeRes {
    private List<GradeVo> result;

    public List<GradeVo> getResult() {
        return result;
    }

    public void setResult(List<GradeVo> result) {
        this.result = result;
    }
}
