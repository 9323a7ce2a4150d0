/*
 * Extends CommonResult with an obj payload holding one ShopInfoVO rather than a page of shops.
 */
package com.miroro.fresh.business.bean.shop;

import com.miroro.fresh.business.result.CommonResult;

public class NearestShopInfoResult extends CommonResult {

	private ShopInfoVO obj;

	public ShopInfoVO getObj() {
		return obj;
	}

	public void setObj(ShopInfoVO obj) {
		this.obj = obj;
	}

}
