/*
 * Overrides getObj to return the order string handed to the Alipay SDK. It is null when the
 * response has no obj.
 */
package com.miroro.fresh.business.bean.alipay;

import com.miroro.fresh.business.result.CommonResult;

/**
 * 支付宝下单的返回结果：obj 为交给支付宝 SDK 的订单信息串。
 */
public class AliPayOrderResult extends CommonResult {
    private String obj;

    @Override
    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }
}
