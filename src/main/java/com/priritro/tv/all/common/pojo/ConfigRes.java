/*
 * Holds one page of configuration entries, with navigation data: flags for whether a previous or
 * next page exists, the total page count, and the current, previous and next page numbers. There
 * are getters only.
 */
package com.priritro.tv.all.common.pojo;

import java.util.List;

/**
 * 配置位分页结果. result is null, not empty, until set.
 */
public class ConfigRes {
    private List<ConfigVo> result;
    /**
     * When hasPre or hasNext is false, the matching prePage or nextPage number holds whatever was
     * set.
     */
    private boolean hasPre;
    private boolean hasNext;
    private int totalPages;
    private int pageNO;
    private int prePage;
    private int nextPage;

    public List<ConfigVo> getResult() {
        return result;
    }

    public boolean isHasPre() {
        return hasPre;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getPageNO() {
        return pageNO;
    }

    public int getPrePage() {
        return prePage;
    }

    public int getNextPage() {
        return nextPage;
    }
}
