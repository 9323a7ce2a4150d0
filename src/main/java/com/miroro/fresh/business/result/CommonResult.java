package com.miroro.fresh.business.result;

import com.miroro.fresh.frame.utils.RequestJson;

/**
 * 接口返回结果的基类：success、msg、resultCode、obj、total 沿用 RequestJson。
 * 各 *Result 子类声明自己的 obj 字段，并以协变返回类型覆盖 getObj()/setObj()。
 */
public class CommonResult extends RequestJson {

    /**
     * 新建的结果在解析出回复之前按失败处理。
     */
    public CommonResult() {
        super();
        setSuccess(false);
    }

    /**
     * 只记录成功状态，保留服务端返回的 resultCode（-4、-5 表示登录失效）。
     */
    @Override
    public void setSuccess(boolean success) {
        int resultCode = getResultCode();
        super.setSuccess(success);
        setResultCode(resultCode);
    }
}
