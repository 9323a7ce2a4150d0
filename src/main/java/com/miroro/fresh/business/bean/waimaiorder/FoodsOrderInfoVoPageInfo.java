/*
 * Adds a typed list of FoodsOrderInfoVo to the inherited paging data; the list field is
 * package-private and starts null.
 */
package com.miroro.fresh.business.bean.waimaiorder;

import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

public class FoodsOrderInfoVoPageInfo extends PageInfo {
    List<FoodsOrderInfoVo> list;

    public List<FoodsOrderInfoVo> getList() {
        return list;
    }

    public void setList(List<FoodsOrderInfoVo> list) {
        this.list = list;
    }
}
