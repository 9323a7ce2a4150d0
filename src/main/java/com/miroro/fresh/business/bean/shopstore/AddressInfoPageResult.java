/*
 * Extends CommonResult with an obj payload holding one AddressInfoPage of AddressInfoVO entries.
 */
package com.miroro.fresh.business.bean.shopstore;

import com.miroro.fresh.business.result.CommonResult;

public class AddressInfoPageResult extends CommonResult{
	
	private AddressInfoPage obj;

	public AddressInfoPage getObj() {
		return obj;
	}

	public void setObj(AddressInfoPage obj) {
		this.obj = obj;
	}

}
