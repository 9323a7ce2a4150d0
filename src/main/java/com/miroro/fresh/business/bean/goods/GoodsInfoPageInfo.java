/*
 * Extends PageInfo with a list of GoodsInfoVo entries; the getter and setter pass the list
 * reference straight through, with no copy.
 */
package com.miroro.fresh.business.bean.goods;

import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

public class GoodsInfoPageInfo extends PageInfo {

	private List<GoodsInfoVo> list;

	public List<GoodsInfoVo> getList() {
		return list;
	}

	public void setList(List<GoodsInfoVo> list) {
		this.list = list;
	}
	
	
}
