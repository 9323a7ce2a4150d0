/*
 * Extends CommonResult with an obj payload holding an unpaged list of Dict entries.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

public class DictResult extends CommonResult {

	private List<Dict> obj;

	public List<Dict> getObj() {
		return obj;
	}

	public void setObj(List<Dict> obj) {
		this.obj = obj;
	}

}
