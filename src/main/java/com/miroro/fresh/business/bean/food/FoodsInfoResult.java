/*
 * Carries a FoodsInfoPageInfo as the CommonResult payload; the overriding getObj narrows the
 * return type, so callers get the page without casting.
 */
package com.miroro.fresh.business.bean.food;

import com.miroro.fresh.business.result.CommonResult;

public class FoodsInfoResult extends CommonResult {
    private FoodsInfoPageInfo obj;

    @Override
    public FoodsInfoPageInfo getObj() {
        return obj;
    }

    public void setObj(FoodsInfoPageInfo obj) {
        this.obj = obj;
    }
}
