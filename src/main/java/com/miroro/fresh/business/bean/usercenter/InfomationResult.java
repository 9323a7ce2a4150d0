/*
 * Extends CommonResult with an obj payload holding one InfomationPageInfo page object, stored by
 * reference.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class InfomationResult extends CommonResult{
	
     private InfomationPageInfo obj;

	public InfomationPageInfo getObj() {
		return obj;
	}

	public void setObj(InfomationPageInfo obj) {
		this.obj = obj;
	}

}
