/*
 * One page of messages: the paging fields come from PageInfo, and this class adds the Information
 * items on that page. The list is stored by reference, not copied.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.bean.information.Information;
import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

/**
 * 一页消息。
 */
public class InfomationPageInfo extends PageInfo {
    private List<Information> list;

    public List<Information> getList() {
        return list;
    }

    public void setList(List<Information> list) {
        this.list = list;
    }
}
