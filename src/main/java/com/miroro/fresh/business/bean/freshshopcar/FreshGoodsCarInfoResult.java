/*
 * Typed result wrapper that carries a list of GoodsCarInfoVO as obj, overriding
 * CommonResult.getObj with the list type; obj is null until set.
 */
package com.miroro.fresh.business.bean.freshshopcar;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class FreshGoodsCarInfoResult extends CommonResult {
    private List<GoodsCarInfoVO> obj;

    @Override
    public List<GoodsCarInfoVO> getObj() {
        return obj;
    }

    public void setObj(List<GoodsCarInfoVO> obj) {
        this.obj = obj;
    }
}
