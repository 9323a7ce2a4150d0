/*
 * Overrides the inherited getObj with a narrower return type, a list of uploaded file paths.
 * Without obj in the response the result is null, not an empty list.
 */
package com.miroro.fresh.business.bean;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

/**
 * 文件上传的返回结果：obj 为上传后的文件路径。
 */
public class FileStrReslut extends CommonResult {
    private List<String> obj;

    @Override
    public List<String> getObj() {
        return obj;
    }

    public void setObj(List<String> obj) {
        this.obj = obj;
    }
}
