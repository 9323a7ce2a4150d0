/*
 * Narrows the shared result wrapper so its payload is read and written as a WxPayApp.
 */
package com.miroro.fresh.business.bean.wxpay;

import com.miroro.fresh.business.result.CommonResult;

public class WxPayAppResult extends CommonResult {

    private WxPayApp obj;

    @Override
    public WxPayApp getObj() {
        return obj;
    }

    public void setObj(WxPayApp obj) {
        this.obj = obj;
    }
}
