/*
 * Extends PageInfo with a list of WalletRechargeInfo entries; the setter keeps the passed list
 * reference rather than copying it.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

public class WalletRechargePageInfo extends PageInfo {
	private List<WalletRechargeInfo> list;

	public List<WalletRechargeInfo> getList() {
		return list;
	}

	public void setList(List<WalletRechargeInfo> list) {
		this.list = list;
	}

	
}
