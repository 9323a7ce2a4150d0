/*
 * Extends CommonResult with an obj payload holding one OrderInfoParam, the set of order counters.
 */
package com.miroro.fresh.business.bean.usercenter;

import com.miroro.fresh.business.result.CommonResult;

public class OrderInfoNumResult extends CommonResult{

	private OrderInfoParam obj;

	public OrderInfoParam getObj() {
		return obj;
	}

	public void setObj(OrderInfoParam obj) {
		this.obj = obj;
	}
	
	
}
