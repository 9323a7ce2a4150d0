/*
 * One entry of a data dictionary, holding only the text it shows.
 */
package com.miroro.fresh.business.bean.usercenter;

/**
 * 数据字典项
 */
public class Dict {
    private String label; // 显示文字

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
