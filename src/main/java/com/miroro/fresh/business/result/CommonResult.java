package com.miroro.fresh.business.result;

import com.miroro.fresh.frame.utils.RequestJson;

/**
 * 接口返回结果的基类：success、msg、resultCode、obj、total 沿用 RequestJson。
 * 各 *Result 子类声明自己的 obj 字段，并以协变返回类型覆盖 getObj()。
 */
public class CommonResult extends RequestJson {
}
