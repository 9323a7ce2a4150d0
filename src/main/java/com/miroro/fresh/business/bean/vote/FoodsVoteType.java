/*
 * Holds one row of vote configuration for a food type on a given day and meal. It covers a
 * selection count, its minimum and maximum, and several Byte flags. Only the food type name is
 * normalised on the way in; every other setter stores its value as given.
 */
package com.miroro.fresh.business.bean.vote;

import java.util.Date;

//代表一种餐（早餐 午餐 晚餐 ）以及其中包含的类目数量限制
public class FoodsVoteType {
    private Long id;

    private String foodTypeName;

    private Long voteId;

    private Long foodTypeId;

    private Date voteDay;

    private Byte voteMeal;

    /**
     * The counts are Byte, so each holds -128 to 127 or null. A larger int has to be narrowed by
     * the caller before it can be set, and narrowing 200 to a byte gives -56.
     */
    private Byte selectNum;

    /**
     * isLimit, isSelect and deleted are Byte flags rather than boolean; this class gives no
     * meaning to their values and checks none.
     */
    private Byte isLimit;

    private Byte selectMaxNum;

    private Byte selectMinNum;

    private Byte isSelect;

    private Byte deleted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public Long getVoteId() {
        return voteId;
    }

    public void setVoteId(Long voteId) {
        this.voteId = voteId;
    }

    public Long getFoodTypeId() {
        return foodTypeId;
    }

    public void setFoodTypeId(Long foodTypeId) {
        this.foodTypeId = foodTypeId;
    }

    public String getFoodTypeName() {
        return foodTypeName;
    }

    public void setFoodTypeName(String foodTypeName) {
        // Trims leading and trailing whitespace and keeps null as null, so "  Rice " is stored as
        // "Rice".
        this.foodTypeName = foodTypeName == null ? null : foodTypeName.trim();
    }

    public Byte getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(Byte selectNum) {
        this.selectNum = selectNum;
    }

    public Byte getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(Byte isLimit) {
        this.isLimit = isLimit;
    }

    public Byte getSelectMaxNum() {
        return selectMaxNum;
    }

    public void setSelectMaxNum(Byte selectMaxNum) {
        this.selectMaxNum = selectMaxNum;
    }

    public Byte getSelectMinNum() {
        return selectMinNum;
    }

    public void setSelectMinNum(Byte selectMinNum) {
        this.selectMinNum = selectMinNum;
    }

    public Byte getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(Byte isSelect) {
        this.isSelect = isSelect;
    }

    public Byte getDeleted() {
        return deleted;
    }

    public void setDeleted(Byte deleted) {
        this.deleted = deleted;
    }

}
