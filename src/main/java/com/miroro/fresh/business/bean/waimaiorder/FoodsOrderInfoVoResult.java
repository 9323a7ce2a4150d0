/*
 * Wraps one page of FoodsOrderInfoVo as the result payload, narrowing the inherited getObj return
 * type to it.
 */
package com.miroro.fresh.business.bean.waimaiorder;

import com.miroro.fresh.business.result.CommonResult;

public class FoodsOrderInfoVoResult extends CommonResult {
    private FoodsOrderInfoVoPageInfo obj;

    @Override
    public FoodsOrderInfoVoPageInfo getObj() {
        return obj;
    }

    public void setObj(FoodsOrderInfoVoPageInfo obj) {
        this.obj = obj;
    }
}
