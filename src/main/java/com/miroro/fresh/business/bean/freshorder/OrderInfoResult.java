/*
 * Carries one OrderInfo as the CommonResult payload, read and written through this class's own obj
 * field.
 */
package com.miroro.fresh.business.bean.freshorder;

import com.miroro.fresh.business.result.CommonResult;

/**
 * 订单信息返回字段
 */
public class OrderInfoResult extends CommonResult {
    private OrderInfo obj;

    public OrderInfo getObj() {
        return obj;
    }

    public void setObj(OrderInfo obj) {
        this.obj = obj;
    }
}
