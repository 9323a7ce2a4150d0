/*
 * Extends GoodsReturnApply with extra values: id and state arrays, an order code, start and end
 * times, a goods count, an amount and two names. Every accessor stores or returns its field as is,
 * without copying or validation.
 */
package com.miroro.fresh.business.bean.freshorder;

import java.util.Date;

/**
 * 退货申请vo，增加时间，商品个数，实退金额
 *
 *
 */
public class GoodsReturnApplyVo extends GoodsReturnApply {
    /**
     * The array is kept by reference, so if a caller changes its elements after setIds, getIds
     * returns the changed values too.
     */
    private Long[] ids;
    private String orderInfoCode;

    /**
     * Elements are boxed Byte and may be null; unboxing one to compare it with a byte constant
     * throws NullPointerException.
     */
    private Byte[] states;

    /**
     * Date is mutable and is kept by reference, so a later change to the Date passed in also
     * changes this bound.
     */
    private Date startTime;
    private Date endTime;
    private Integer goodsNum;
    /**
     * Held as a Long, so the amount is a whole number with no decimal scale.
     */
    private Long priceTrue;

    private String auditName;
    private String confirmName;

    public Long[] getIds() {
        return ids;
    }

    public void setIds(Long[] ids) {
        this.ids = ids;
    }

    public String getOrderInfoCode() {
        return orderInfoCode;
    }

    public void setOrderInfoCode(String orderInfoCode) {
        this.orderInfoCode = orderInfoCode;
    }

    public Byte[] getStates() {
        return states;
    }

    public void setStates(Byte[] states) {
        this.states = states;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getGoodsNum() {
        return goodsNum;
    }

    public void setGoodsNum(Integer goodsNum) {
        this.goodsNum = goodsNum;
    }

    public Long getPriceTrue() {
        return priceTrue;
    }

    public void setPriceTrue(Long priceTrue) {
        this.priceTrue = priceTrue;
    }

    public String getAuditName() {
        return auditName;
    }

    public void setAuditName(String auditName) {
        this.auditName = auditName;
    }

    public String getConfirmName() {
        return confirmName;
    }

    public void setConfirmName(String confirmName) {
        this.confirmName = confirmName;
    }
}
