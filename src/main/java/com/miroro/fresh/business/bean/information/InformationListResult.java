/*
 * Extends CommonResult with an obj payload holding an unpaged list of Information entries; the
 * setter keeps the given list reference.
 */
package com.miroro.fresh.business.bean.information;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class InformationListResult extends CommonResult {
	private List<Information> obj;

	public List<Information> getObj() {
		return obj;
	}

	public void setObj(List<Information> obj) {
		this.obj = obj;
	}

}
