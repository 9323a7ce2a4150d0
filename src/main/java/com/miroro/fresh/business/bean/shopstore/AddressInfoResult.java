/*
 * Extends CommonResult with an obj payload holding a single AddressInfo, not the VO or paged form.
 */
package com.miroro.fresh.business.bean.shopstore;

import com.miroro.fresh.business.result.CommonResult;

public class AddressInfoResult extends CommonResult {

	private AddressInfo obj;

	public AddressInfo getObj() {
		return obj;
	}

	public void setObj(AddressInfo obj) {
		this.obj = obj;
	}

}
