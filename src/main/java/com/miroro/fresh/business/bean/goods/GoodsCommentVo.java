/*
 * Extends a review with display data: the product's image, name and price, the reviewer's name and
 * avatar, the review time and the shop's reply. Fields that the response leaves out stay null.
 */
package com.miroro.fresh.business.bean.goods;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 商品评价vo：加上商品、评价人和商家回复
 */
public class GoodsCommentVo extends GoodsComment {
    private String goodsImg; // 商品图片
    private String goodsName; // 商品名称
    /**
     * BigDecimal, so compare prices with compareTo, because equals also takes scale into account.
     */
    private BigDecimal goodsPrice; // 商品价格
    private String customName; // 评价人
    private String customHeadImg; // 评价人头像
    /**
     * Date is mutable and the getter returns the same instance.
     */
    private Date createTime; // 评价时间
    /**
     * Null when the shop has not replied or the field is absent.
     */
    private String reply; // 商家回复

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public BigDecimal getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(BigDecimal goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public String getCustomHeadImg() {
        return customHeadImg;
    }

    public void setCustomHeadImg(String customHeadImg) {
        this.customHeadImg = customHeadImg;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }
}
