/*
 * Extends CommonResult with an obj payload holding a single WalletInfo record.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class WalletInfoResult extends CommonResult {

	private WalletInfo obj;

	public WalletInfo getObj() {
		return obj;
	}

	public void setObj(WalletInfo obj) {
		this.obj = obj;
	}

}
