/*
 * Carries one flattened row that ties a vote type, a day and a meal to a food type and a single
 * food, with the selection counts and a shop id, so one object holds what is needed to show that
 * food within a vote. It is a plain holder with no logic: every getter returns the stored field
 * and every setter overwrites it without checks.
 */
package com.miroro.fresh.business.bean.vote;

import java.util.Date;

public class FoodVoteDetailView {
    private Long voteTypeId;
    /**
     * The getter hands back this same Date object, so changing it from outside also changes the
     * bean.
     */
    private Date voteDay;

    private Byte voteMeal;

    private Long foodTypeId;

    private String typeName;

    private Long foodId;

    private String foodName;

    /**
     * The counts are Integer here and may be null, so a caller must check before unboxing them
     * into an int.
     */
    private Integer selectNum;

    private Integer selectMinNum;
    private Integer selectMaxNum;

    private Long shopId;

    public Long getVoteTypeId() {
        return voteTypeId;
    }

    public void setVoteTypeId(Long voteTypeId) {
        this.voteTypeId = voteTypeId;
    }

    public Date getVoteDay() {
        return voteDay;
    }

    public void setVoteDay(Date voteDay) {
        this.voteDay = voteDay;
    }

    public Byte getVoteMeal() {
        return voteMeal;
    }

    public void setVoteMeal(Byte voteMeal) {
        this.voteMeal = voteMeal;
    }

    public Long getFoodTypeId() {
        return foodTypeId;
    }

    public void setFoodTypeId(Long foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Long getFoodId() {
        return foodId;
    }

    public void setFoodId(Long foodId) {
        this.foodId = foodId;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public Integer getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(Integer selectNum) {
        this.selectNum = selectNum;
    }

    public Integer getSelectMinNum() {
        return selectMinNum;
    }

    public void setSelectMinNum(Integer selectMinNum) {
        this.selectMinNum = selectMinNum;
    }

    public Integer getSelectMaxNum() {
        return selectMaxNum;
    }

    public void setSelectMaxNum(Integer selectMaxNum) {
        this.selectMaxNum = selectMaxNum;
    }

    public Long getShopId() {
        return shopId;
    }

    public void setShopId(Long shopId) {
        this.shopId = shopId;
    }
}
