/*
 * Serializable product record used for lists and the detail page. Prices and the rating are
 * BigDecimal, so money keeps exact decimal digits. Boxed types mean any field the response omits
 * is null, so callers check before formatting or unboxing.
 */
package com.miroro.fresh.business.bean.goods;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 生鲜商品信息
 */
public class GoodsInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id; // 商品id
    private String name; // 商品名称
    private String introduce; // 商品简介
    /**
     * Holds HTML markup, not plain text, so show it in a view that renders HTML.
     */
    private String detail; // 商品详情（html）
    /**
     * Boxed Integer that may be null. Unboxing it without a check throws.
     */
    private Integer salesVolume; // 销量
    /**
     * The price the product sells for now. It may be lower than highestOriginalPrice, and the two
     * are separate fields, so neither is derived from the other.
     */
    private BigDecimal firstCost; // 现价
    private BigDecimal highestOriginalPrice; // 原价
    /**
     * Stored as a percentage, so a value of 98.5 means 98.5%.
     */
    private BigDecimal favorableRate; // 好评率（百分数）
    /**
     * A path, not a full URL. Other adapters build the URL with BaseUrl.getImageUrl before loading
     * it.
     */
    private String coverImage; // 封面图片

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public Integer getSalesVolume() {
        return salesVolume;
    }

    public void setSalesVolume(Integer salesVolume) {
        this.salesVolume = salesVolume;
    }

    public BigDecimal getFirstCost() {
        return firstCost;
    }

    public void setFirstCost(BigDecimal firstCost) {
        this.firstCost = firstCost;
    }

    public BigDecimal getHighestOriginalPrice() {
        return highestOriginalPrice;
    }

    public void setHighestOriginalPrice(BigDecimal highestOriginalPrice) {
        this.highestOriginalPrice = highestOriginalPrice;
    }

    public BigDecimal getFavorableRate() {
        return favorableRate;
    }

    public void setFavorableRate(BigDecimal favorableRate) {
        this.favorableRate = favorableRate;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }
}
