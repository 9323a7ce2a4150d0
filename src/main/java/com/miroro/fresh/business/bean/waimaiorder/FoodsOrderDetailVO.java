/*
 * Extends an order detail line with order-level fields such as state, number, times, true price
 * and track number, plus shop and food display data. One object can then describe a line together
 * with its order and shop. Every accessor is a direct get or set with no conversion or checking.
 */
package com.miroro.fresh.business.bean.waimaiorder;

import java.math.BigDecimal;
import java.util.Date;

public class FoodsOrderDetailVO extends FoodsOrderDetail {
    private Byte orderState;
    private String orderNum;
    private Date orderCreateTime;
    /**
     * Money values are BigDecimal, so sums and comparisons should use its methods. compareTo
     * treats 1.0 and 1.00 as equal, while equals does not.
     */
    private BigDecimal orderPriceTrue;
    /**
     * The Date fields are stored and returned as the same objects rather than copies, and any of
     * them may be null.
     */
    private Date orderPayTime;
    private String trackNum;

    private Date orderCompleteTime;

    private BigDecimal firstCost;

    private String coverImage;

    private String shopsName;

    private String shopsAddress;

    /**
     * Unlike the trimming setters in FoodsOrderInfoVo, these string setters store text exactly as
     * given.
     */
    private String foodsName;

    public Byte getOrderState() {
        return orderState;
    }

    public void setOrderState(Byte orderState) {
        this.orderState = orderState;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public BigDecimal getOrderPriceTrue() {
        return orderPriceTrue;
    }

    public void setOrderPriceTrue(BigDecimal orderPriceTrue) {
        this.orderPriceTrue = orderPriceTrue;
    }

    public Date getOrderPayTime() {
        return orderPayTime;
    }

    public void setOrderPayTime(Date orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public String getTrackNum() {
        return trackNum;
    }

    public void setTrackNum(String trackNum) {
        this.trackNum = trackNum;
    }

    public Date getOrderCompleteTime() {
        return orderCompleteTime;
    }

    public void setOrderCompleteTime(Date orderCompleteTime) {
        this.orderCompleteTime = orderCompleteTime;
    }

    public BigDecimal getFirstCost() {
        return firstCost;
    }

    public void setFirstCost(BigDecimal firstCost) {
        this.firstCost = firstCost;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getShopsName() {
        return shopsName;
    }

    public void setShopsName(String shopsName) {
        this.shopsName = shopsName;
    }

    public String getShopsAddress() {
        return shopsAddress;
    }

    public void setShopsAddress(String shopsAddress) {
        this.shopsAddress = shopsAddress;
    }

    public String getFoodsName() {
        return foodsName;
    }

    public void setFoodsName(String foodsName) {
        this.foodsName = foodsName;
    }
}
