/*
 * Typed result wrapper that stores one OrderInfoVOPageInfo in obj and overrides
 * CommonResult.getObj to return it with that narrower type.
 */
package com.miroro.fresh.business.bean.freshorder;

import com.miroro.fresh.business.result.CommonResult;

public class OrderInfoVOPageInfoResult extends CommonResult {
    private OrderInfoVOPageInfo obj;

    @Override
    public OrderInfoVOPageInfo getObj() {
        return obj;
    }

    public void setObj(OrderInfoVOPageInfo obj) {
        this.obj = obj;
    }
}
