/*
 * Extends FoodsVoteMenu with food details: name, introduction, takeaway flag, first cost and cover
 * image. FoodsInfoPageInfo lists these objects as the rows of a page. Each setter stores its value
 * as passed, with no trimming or checks.
 */
package com.miroro.fresh.business.bean.food;

import java.math.BigDecimal;

public class FoodsVoteMenuVO extends FoodsVoteMenu{

    private String introduce;

    /**
     * Boxed, so it can be null; comparing it to a byte literal with == unboxes it and throws
     * NullPointerException when it is unset.
     */
    private Byte isTakeaway;

    private String foodsName;

    private BigDecimal firstCost;

    private String coverImage;

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public Byte getIsTakeaway() {
        return isTakeaway;
    }

    public void setIsTakeaway(Byte isTakeaway) {
        this.isTakeaway = isTakeaway;
    }

    public String getFoodsName() {
        return foodsName;
    }

    public void setFoodsName(String foodsName) {
        this.foodsName = foodsName;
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
}
