package com.miroro.fresh.business.bean.food;

/**
 * 菜品信息（FoodsTypeVO.foodsInfoList 的元素；目前没有代码读取它的字段）。
 */
public class FoodsInfo {
}
