/*
 * Extends CommonResult with an obj payload holding a single GoodsInfoVo rather than a page of
 * them.
 */
package com.miroro.fresh.business.bean.goods;

import com.miroro.fresh.business.result.CommonResult;

public class GoodsDetailResult extends CommonResult{

	private GoodsInfoVo obj;

	public GoodsInfoVo getObj() {
		return obj;
	}

	public void setObj(GoodsInfoVo obj) {
		this.obj = obj;
	}
	
}
