/*
 * Extends the return request with what the item looked like, for a single after-sales screen. The
 * request fields are inherited, so the state codes and review data keep the same meaning.
 * Serializable through the parent as well.
 */
package com.miroro.fresh.business.bean.freshorder;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 售后详情：申请信息加上所退商品的信息
 */
public class GoodsReturnApplyParam extends GoodsReturnApply implements Serializable {
    /**
     * Has its own serialVersionUID, separate from the parent's, so this class's serialized form is
     * versioned on its own.
     */
    private static final long serialVersionUID = 1L;

    private String goodsImage; // 商品图片
    private String goodsName; // 商品名称
    private String introduce; // 商品简介
    /**
     * Boxed Integer, so it is null when absent.
     */
    private Integer goodsNum; // 商品数量
    /**
     * BigDecimal equals also compares scale: 1.0 and 1.00 are not equal. Use compareTo to compare
     * amounts.
     */
    private BigDecimal goodsPrice; // 商品金额
    /**
     * The refund amount is kept separately from goodsPrice, so the two can differ.
     */
    private BigDecimal detailOrderMoney; // 退款金额

    public String getGoodsImage() {
        return goodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        this.goodsImage = goodsImage;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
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

    public BigDecimal getDetailOrderMoney() {
        return detailOrderMoney;
    }

    public void setDetailOrderMoney(BigDecimal detailOrderMoney) {
        this.detailOrderMoney = detailOrderMoney;
    }
}
