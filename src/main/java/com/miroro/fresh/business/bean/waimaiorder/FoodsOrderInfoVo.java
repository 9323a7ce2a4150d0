/*
 * Extends an order with customer contact details, the order's detail lines, per-food fields, a
 * total, a shop name and a ready-made creation time string. It holds data only. The one piece of
 * logic is that the customer name and phone setters trim surrounding whitespace and pass null
 * through.
 */
package com.miroro.fresh.business.bean.waimaiorder;

import java.math.BigDecimal;
import java.util.List;

public class FoodsOrderInfoVo extends FoodsOrderInfo {
    private String customName;
    private String customPhone;

    /**
     * Starts null rather than empty, so callers must check before iterating, and the setter keeps
     * the caller's own list.
     */
    private List<FoodsOrderDetailVO> foodsOrderDetailList;

    /**
     * foodsName and the everyFoods fields are set on their own and are not kept in step with
     * foodsOrderDetailList by anything here.
     */
    private String foodsName;

    private Integer everyFoodsNum;

    private BigDecimal everyFoodsPrice;

    private BigDecimal everyFoodsSinglePrice;

    /**
     * allCount is whatever the caller sets; it is not summed from the detail list in this class.
     */
    private BigDecimal allCount;

    private String  shopName;

    /**
     * A plain String with no format enforced, not derived from any Date field in this class.
     */
    private String createTimeStr;

    public List<FoodsOrderDetailVO> getFoodsOrderDetailList() {
        return foodsOrderDetailList;
    }

    public void setFoodsOrderDetailList(List<FoodsOrderDetailVO> foodsOrderDetailList) {
        this.foodsOrderDetailList = foodsOrderDetailList;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public BigDecimal getAllCount() {
        return allCount;
    }

    public void setAllCount(BigDecimal allCount) {
        this.allCount = allCount;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName == null ? null : customName.trim();
    }

    public String getCustomPhone() {
        return customPhone;
    }

    public void setCustomPhone(String customPhone) {
        this.customPhone = customPhone == null ? null : customPhone.trim();
    }

    public String getFoodsName() {
        return foodsName;
    }

    public void setFoodsName(String foodsName) {
        this.foodsName = foodsName;
    }

    public Integer getEveryFoodsNum() {
        return everyFoodsNum;
    }

    public void setEveryFoodsNum(Integer everyFoodsNum) {
        this.everyFoodsNum = everyFoodsNum;
    }

    public BigDecimal getEveryFoodsPrice() {
        return everyFoodsPrice;
    }

    public void setEveryFoodsPrice(BigDecimal everyFoodsPrice) {
        this.everyFoodsPrice = everyFoodsPrice;
    }

    public BigDecimal getEveryFoodsSinglePrice() {
        return everyFoodsSinglePrice;
    }

    public void setEveryFoodsSinglePrice(BigDecimal everyFoodsSinglePrice) {
        this.everyFoodsSinglePrice = everyFoodsSinglePrice;
    }


    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
