/*
 * Carries a single GoodsReturnApplyParam as the CommonResult payload, read and written through
 * getObj and setObj on this class's own field.
 */
package com.miroro.fresh.business.bean.freshorder;

import com.miroro.fresh.business.result.CommonResult;

public class GoodsReturnApplyParamResult extends CommonResult {

    private GoodsReturnApplyParam obj;

    public GoodsReturnApplyParam getObj() {
        return obj;
    }

    public void setObj(GoodsReturnApplyParam obj) {
        this.obj = obj;
    }
}
