/*
 * Extends CommonResult with an obj payload holding a plain GoodsCommentVo list, unlike
 * GoodsCommentResult, which wraps the list in a page object.
 */
package com.miroro.fresh.business.bean.goods;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class GoodsCommentVoResult extends CommonResult {

	private List<GoodsCommentVo> obj;

	public List<GoodsCommentVo> getObj() {
		return obj;
	}

	public void setObj(List<GoodsCommentVo> obj) {
		this.obj = obj;
	}

}
