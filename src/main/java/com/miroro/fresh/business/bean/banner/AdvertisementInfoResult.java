/*
 * Wraps a list of AdvertisementInfo as the payload of a CommonResult response; getObj narrows the
 * base return type to that list.
 */
package com.miroro.fresh.business.bean.banner;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class AdvertisementInfoResult extends CommonResult{
    private List<AdvertisementInfo> obj;

    @Override
    public List<AdvertisementInfo> getObj() {
        return obj;
    }

    public void setObj(List<AdvertisementInfo> obj) {
        this.obj = obj;
    }
}
