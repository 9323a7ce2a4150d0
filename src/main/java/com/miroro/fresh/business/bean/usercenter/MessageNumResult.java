/*
 * Extends CommonResult with a boxed Integer count in obj, which stays null until set.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class MessageNumResult extends CommonResult {

	private Integer obj;

	public Integer getObj() {
		return obj;
	}

	public void setObj(Integer obj) {
		this.obj = obj;
	}

}
