/*
 * Extends CommonResult with an obj payload holding a single AboutUs record.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class AboutUsResult extends CommonResult {

	private AboutUs obj;

	public AboutUs getObj() {
		return obj;
	}

	public void setObj(AboutUs obj) {
		this.obj = obj;
	}

}
