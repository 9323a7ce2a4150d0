/*
 * Result wrapper whose obj is a single Integer, returned through the overridden getObj; it reads
 * null until setObj is called.
 */
package com.miroro.fresh.business.bean.freshshopcar;

import com.miroro.fresh.business.result.CommonResult;

public class FreshShopcarNumResult extends CommonResult {
    private Integer obj;

    @Override
    public Integer getObj() {
        return obj;
    }

    public void setObj(Integer obj) {
        this.obj = obj;
    }
}
