/*
 * Adds the page's orders to PageInfo's total and hasNextPage. The list is null when the response
 * has none.
 */
package com.miroro.fresh.business.bean.freshorder;

import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

/**
 * 一页生鲜订单。
 */
public class OrderInfoVOPageInfo extends PageInfo {
    private List<OrderInfoVO> list;

    public List<OrderInfoVO> getList() {
        return list;
    }

    public void setList(List<OrderInfoVO> list) {
        this.list = list;
    }
}
