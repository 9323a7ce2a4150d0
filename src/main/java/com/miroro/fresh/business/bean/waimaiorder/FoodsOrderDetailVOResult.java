/*
 * Wraps a list of FoodsOrderDetailVO as a result payload; the overriding getObj returns that list
 * type instead of the inherited one.
 */
package com.miroro.fresh.business.bean.waimaiorder;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class FoodsOrderDetailVOResult extends CommonResult {
    private List<FoodsOrderDetailVO> obj;

    @Override
    public List<FoodsOrderDetailVO> getObj() {
        return obj;
    }

    public void setObj(List<FoodsOrderDetailVO> obj) {
        this.obj = obj;
    }
}
