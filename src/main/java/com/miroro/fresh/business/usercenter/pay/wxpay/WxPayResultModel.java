/*
 * A CommonResult whose payload getter is narrowed to return the WeChat pay result object held in
 * obj.
 */
package com.miroro.fresh.business.usercenter.pay.wxpay;

import com.miroro.fresh.business.result.CommonResult;

public class WxPayResultModel extends CommonResult {


    private WxPayResultApp obj;

    @Override
    public WxPayResultApp getObj() {
        return obj;
    }

    public void setObj(WxPayResultApp obj) {
        this.obj = obj;
    }
}
