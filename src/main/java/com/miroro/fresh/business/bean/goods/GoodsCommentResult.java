/*
 * Extends CommonResult with an obj payload holding one GoodsCommentPageInfo page of comments,
 * stored and returned by reference.
 */
package com.miroro.fresh.business.bean.goods;

import com.miroro.fresh.business.result.CommonResult;

public class GoodsCommentResult extends CommonResult {
	private GoodsCommentPageInfo obj;

	public GoodsCommentPageInfo getObj() {
		return obj;
	}

	public void setObj(GoodsCommentPageInfo obj) {
		this.obj = obj;
	}

}
