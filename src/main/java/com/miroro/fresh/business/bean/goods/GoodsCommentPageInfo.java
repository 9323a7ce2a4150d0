/*
 * Extends PageInfo with a list of GoodsCommentVo entries; the setter keeps the caller's list
 * reference rather than copying it.
 */
package com.miroro.fresh.business.bean.goods;

import com.miroro.fresh.business.bean.pageInfo.PageInfo;

import java.util.List;

public class GoodsCommentPageInfo extends PageInfo{
	private List<GoodsCommentVo> list;

	public List<GoodsCommentVo> getList() {
		return list;
	}

	public void setList(List<GoodsCommentVo> list) {
		this.list = list;
	}

}
