/*
 * One search keyword entry; the keyword is null when absent.
 */
package com.miroro.fresh.business.bean.goods;

/**
 * 商品搜索记录
 */
public class SearchRecord {
    private String searchName; // 搜索关键字

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }
}
