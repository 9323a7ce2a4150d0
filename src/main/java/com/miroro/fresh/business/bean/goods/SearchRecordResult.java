/*
 * Extends CommonResult with an obj payload holding an unpaged list of SearchRecord entries, stored
 * by reference.
 */
package com.miroro.fresh.business.bean.goods;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class SearchRecordResult extends CommonResult {

	private List<SearchRecord> obj;

	public List<SearchRecord> getObj() {
		return obj;
	}

	public void setObj(List<SearchRecord> obj) {
		this.obj = obj;
	}

}
