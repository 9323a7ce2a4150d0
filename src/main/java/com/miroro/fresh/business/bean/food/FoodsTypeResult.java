/*
 * Carries a list of FoodsType as the response payload, which getObj and setObj read and write
 * through this class's own obj field.
 */
package com.miroro.fresh.business.bean.food;

import com.miroro.fresh.business.result.CommonResult;

import java.util.List;

/**
 * 菜品类型返回封装类
 * 
 */
public class FoodsTypeResult extends CommonResult {
	private List<FoodsType> obj;

	public List<FoodsType> getObj() {
		return obj;
	}

	public void setObj(List<FoodsType> obj) {
		this.obj = obj;
	}
	
}
