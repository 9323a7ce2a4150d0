/*
 * Extends CommonResult with an obj payload holding an unpaged list of GoodsCarInfoVO entries from
 * the freshshopcar package, stored and returned by reference.
 */
package com.miroro.fresh.business.bean.shop;

import com.miroro.fresh.business.bean.freshshopcar.GoodsCarInfoVO;
import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class ShopingCarInfoResult extends CommonResult {
	private List<GoodsCarInfoVO> obj;

	public List<GoodsCarInfoVO> getObj() {
		return obj;
	}

	public void setObj(List<GoodsCarInfoVO> obj) {
		this.obj = obj;
	}

}
