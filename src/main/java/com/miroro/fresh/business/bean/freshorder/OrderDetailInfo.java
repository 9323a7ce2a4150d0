/*
 * One product line inside an order: the product, its quantity, the line amount and an after-sales
 * state. Serializable so it can be passed between screens as a whole.
 */
package com.miroro.fresh.business.bean.freshorder;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 订单详情（订单中的一种商品）
 */
public class OrderDetailInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id; // 订单详情id
    private Long goodsId; // 商品id
    private Integer goodsNum; // 商品数量
    /**
     * A line total, not a unit price. For 3 items at 2.50 it holds 7.50, so dividing by goodsNum
     * gives the unit price.
     */
    private BigDecimal goodsPrice; // 商品金额（数量×单价）
    /**
     * 0 means no request has been made. Null is a separate case: check for it before comparing.
     */
    private Byte state; // 售后状态 0未申请

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Integer getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(Integer goodsNum) {
        this.goodsNum = goodsNum;
    }

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(BigDecimal goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }
}
