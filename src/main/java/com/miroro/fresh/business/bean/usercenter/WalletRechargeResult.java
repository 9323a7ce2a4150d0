/*
 * Extends CommonResult with an obj payload holding one WalletRechargePageInfo, the paged form of
 * WalletRechargeInfo lists.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class WalletRechargeResult extends CommonResult{

	private WalletRechargePageInfo obj;

	public WalletRechargePageInfo getObj() {
		return obj;
	}

	public void setObj(WalletRechargePageInfo obj) {
		this.obj = obj;
	}
	
}
