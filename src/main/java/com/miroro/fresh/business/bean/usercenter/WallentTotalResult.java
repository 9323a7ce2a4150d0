/*
 * Extends CommonResult with an obj payload holding one WallentTotal set of three amounts.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class WallentTotalResult extends CommonResult{
	private WallentTotal obj;

	public WallentTotal getObj() {
		return obj;
	}

	public void setObj(WallentTotal obj) {
		this.obj = obj;
	}
	
}
