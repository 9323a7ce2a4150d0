/*
 * Extends PageInfo with a list of AddressInfoVO entries; the list is stored as given, so a null
 * argument leaves the getter returning null.
 */
package com.miroro.fresh.business.bean.shopstore;

import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

/**
 * 地址
 */
public class AddressInfoPage extends PageInfo{
    
	private List<AddressInfoVO> list;

	public List<AddressInfoVO> getList() {
		return list;
	}

	public void setList(List<AddressInfoVO> list) {
		this.list = list;
	}

}
