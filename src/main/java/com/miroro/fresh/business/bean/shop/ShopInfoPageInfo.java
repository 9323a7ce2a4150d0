/*
 * Extends PageInfo with a list of ShopInfoVO entries, kept as the reference passed to the setter.
 */
package com.miroro.fresh.business.bean.shop;

import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

public class ShopInfoPageInfo extends PageInfo {

	private List<ShopInfoVO> list;

	public List<ShopInfoVO> getList() {
		return list;
	}

	public void setList(List<ShopInfoVO> list) {
		this.list = list;
	}

}
