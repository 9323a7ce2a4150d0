/*
 * Extends CommonResult with an obj payload holding one ShopInfoPageInfo, the paged form of
 * ShopInfoVO lists.
 */
package com.miroro.fresh.business.bean.shop;

import com.miroro.fresh.business.result.CommonResult;

public class ShopInfoResult extends CommonResult{

	private ShopInfoPageInfo obj;

	public ShopInfoPageInfo getObj() {
		return obj;
	}

	public void setObj(ShopInfoPageInfo obj) {
		this.obj = obj;
	}
	
}
