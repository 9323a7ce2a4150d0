/*
 * Extends CommonResult with an obj payload holding one GoodsInfoPageInfo, the paged form of
 * GoodsInfoVo lists.
 */
package com.miroro.fresh.business.bean.goods;

import com.miroro.fresh.business.result.CommonResult;

public class GoodsInfoResult extends CommonResult{
	private GoodsInfoPageInfo obj;

	public GoodsInfoPageInfo getObj() {
		return obj;
	}

	public void setObj(GoodsInfoPageInfo obj) {
		this.obj = obj;
	}

}
