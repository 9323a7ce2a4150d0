/*
 * Extends CommonResult with an obj payload holding a single ShopApplyRecordVO, which the getter
 * returns as stored.
 */
package com.miroro.fresh.business.bean.information;

import com.miroro.fresh.business.result.CommonResult;

public class ShopApplyRecordVOResult extends CommonResult {
	private ShopApplyRecordVO obj;

	public ShopApplyRecordVO getObj() {
		return obj;
	}

	public void setObj(ShopApplyRecordVO obj) {
		this.obj = obj;
	}

}
