/*
 * Extends CommonResult with an obj payload holding an unpaged list of GoodsType entries, stored by
 * reference.
 */
package com.miroro.fresh.business.bean.goods;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class GoodsTypeResult extends CommonResult {
	private List<GoodsType> obj;

	public List<GoodsType> getObj() {
		return obj;
	}

	public void setObj(List<GoodsType> obj) {
		this.obj = obj;
	}
	

}
