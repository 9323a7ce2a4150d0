/*
 * One dish line of a catering order, holding its quantity and its line amount. Nothing here
 * computes the amount from the quantity or checks one against the other, so callers supply both.
 */
package com.miroro.fresh.business.bean.waimaiorder;

import java.math.BigDecimal;

/**
 * 餐饮订单详情（订单中的一种菜品）
 */
public class FoodsOrderDetail {
    private Integer foodsNum; // 数量
    private BigDecimal foodsPrice; // 金额（数量×单价）

    public Integer getFoodsNum() {
        return foodsNum;
    }

    public void setFoodsNum(Integer foodsNum) {
        this.foodsNum = foodsNum;
    }

    public BigDecimal getFoodsPrice() {
        return foodsPrice;
    }

    public void setFoodsPrice(BigDecimal foodsPrice) {
        this.foodsPrice = foodsPrice;
    }
}
