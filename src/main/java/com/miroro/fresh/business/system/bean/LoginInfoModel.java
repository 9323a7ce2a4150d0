/*
 * Result envelope whose payload is narrowed to a CustomInfoVO: getObj overrides the CommonResult
 * accessor with that type, and setObj fills it.
 */
package com.miroro.fresh.business.system.bean;

import com.miroro.fresh.business.bean.CustomInfoVO;
import com.miroro.fresh.business.result.CommonResult;

public class LoginInfoModel extends CommonResult {

    private CustomInfoVO obj;

    @Override
    public CustomInfoVO getObj() {
        return obj;
    }

    public void setObj(CustomInfoVO obj) {
        this.obj = obj;
    }

}
