/*
 * Extends OrderDetailInfo with goods fields (name, image, unit price) and order fields (code,
 * times, state, paid amount, introduction), so one serializable object carries the values of all
 * three tables for display. Accessors assign and return fields directly; unlike in OrderInfo, the
 * string setters here do not trim.
 */
package com.miroro.fresh.business.bean.freshorder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单详情信息vo，让订单详情信息表直接显示需要三个表的字段
 * 也就是 订单详情信息表、商品信息表、订单信息表
 *
 */
public class OrderDetailInfoVO extends OrderDetailInfo implements Serializable{

    /** 商品详情-商品名称 */
    private String goodsName;

    /** 商品详情-商品图片 */
    private String goodsImage;

    /** 商品详情-商品单价  */
    private BigDecimal goodsPriceOne;



    /** 订单信息-订单号 */
    private String orderCode;

    /** 订单信息-订单创建时间 */
    private Date orderCreateTime;

    /** 订单信息-支付时间 */
    private Date orderPayTime;

    /** 订单信息-完成时间 */
    private Date orderComplete;

    /** 订单信息-订单状态 */
    private Byte orderState;

    /** 订单信息-实际付款金额 */
    private BigDecimal orderPriceTrue;

    /** 订单信息-退货政策 */
    private String introduce;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    /**
     * Compare BigDecimal amounts with compareTo rather than equals, because equals also checks
     * scale: 1.0 and 1.00 are not equal.
     */
    public BigDecimal getGoodsPriceOne() {
        return goodsPriceOne;
    }

    public void setGoodsPriceOne(BigDecimal goodsPriceOne) {
        this.goodsPriceOne = goodsPriceOne;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this object's value as
     * well.
     */
    public Date getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(Date orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public Date getOrderPayTime() {
        return orderPayTime;
    }

    public void setOrderPayTime(Date orderPayTime) {
        this.orderPayTime = orderPayTime;
    }

    public Date getOrderComplete() {
        return orderComplete;
    }

    public void setOrderComplete(Date orderComplete) {
        this.orderComplete = orderComplete;
    }

    /**
     * Boxed and possibly null; comparing it with the byte states in OrderConstants unboxes it and
     * throws NullPointerException when unset.
     */
    public Byte getOrderState() {
        return orderState;
    }

    public void setOrderState(Byte orderState) {
        this.orderState = orderState;
    }

    public BigDecimal getOrderPriceTrue() {
        return orderPriceTrue;
    }

    /**
     * Stored as passed; nothing here relates this amount to the unit price or to the detail's own
     * quantities.
     */
    public void setOrderPriceTrue(BigDecimal orderPriceTrue) {
        this.orderPriceTrue = orderPriceTrue;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
