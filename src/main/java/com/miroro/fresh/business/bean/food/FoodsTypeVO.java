/*
 * Extends FoodsType with a list of FoodsInfo, so one object holds a food type together with the
 * foods that belong to it.
 */
package com.miroro.fresh.business.bean.food;

import java.util.List;

/**
 * 菜品类型VO
 * 
 */
public class FoodsTypeVO extends FoodsType {
	private List<FoodsInfo> foodsInfoList;

	public List<FoodsInfo> getFoodsInfoList() {
		return foodsInfoList;
	}

	public void setFoodsInfoList(List<FoodsInfo> foodsInfoList) {
		this.foodsInfoList = foodsInfoList;
	}
}
