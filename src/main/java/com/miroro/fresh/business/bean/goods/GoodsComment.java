/*
 * One product review tied to an order, an order line, a product and a user. It has no logic, so
 * the rating range and which ids are required are not checked here.
 */
package com.miroro.fresh.business.bean.goods;

/**
 * 商品评价
 */
public class GoodsComment {
    private Long orderId; // 订单id
    private Long detailId; // 订单详情id
    private Long goodsId; // 商品id
    private Long customId; // 用户id
    /**
     * Boxed Byte. The 1 to 5 range is only documented, not enforced by this class.
     */
    private Byte goodsRate; // 评分 1-5
    private String content; // 评价内容

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Long getDetailId() {
        return detailId;
    }

    public void setDetailId(Long detailId) {
        this.detailId = detailId;
    }

    public Long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(Long goodsId) {
        this.goodsId = goodsId;
    }

    public Long getCustomId() {
        return customId;
    }

    public void setCustomId(Long customId) {
        this.customId = customId;
    }

    public Byte getGoodsRate() {
        return goodsRate;
    }

    public void setGoodsRate(Byte goodsRate) {
        this.goodsRate = goodsRate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
