/*
 * Extends CommonResult with an obj payload holding a single SystemApp record.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class SystemAppResult extends CommonResult {

	private SystemApp obj;

	public SystemApp getObj() {
		return obj;
	}

	public void setObj(SystemApp obj) {
		this.obj = obj;
	}

}
