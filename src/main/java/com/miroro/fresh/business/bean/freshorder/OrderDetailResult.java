/*
 * Carries an OrderInfoVO as the CommonResult payload of an order detail response, through this
 * class's own obj field.
 */
package com.miroro.fresh.business.bean.freshorder;

import com.miroro.fresh.business.result.CommonResult;

/**
 * 订单详情返回字段
 */
public class OrderDetailResult extends CommonResult {

    private OrderInfoVO obj;

    public OrderInfoVO getObj() {
        return obj;
    }

    public void setObj(OrderInfoVO obj) {
        this.obj = obj;
    }
}
