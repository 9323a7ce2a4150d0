/*
 * A catering order as shown to the user: its id, state code, pickup number, the joined names of
 * its dishes, and the times it was created, paid and completed. It is a plain holder with no
 * logic. Every field is an object type, so any value never set reads as null.
 */
package com.miroro.fresh.business.bean.waimaiorder;

import java.util.Date;

/**
 * 餐饮订单
 */
public class FoodsOrderInfo {
    private Long id; // 订单id
    /**
     * A Byte code. This class defines no meaning for its values and checks none.
     */
    private Byte state; // 订单状态
    private String trackNum; // 取餐号
    /**
     * The last name also ends with a separator, so code that shows or splits this string must
     * allow for one after the final name.
     */
    private String allFoodsName; // 全部菜品名称，每个名称后跟一个分隔符
    private Date createTime; // 下单时间
    private Date payTime; // 支付时间
    private Date completeTime; // 完成时间

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }

    public String getTrackNum() {
        return trackNum;
    }

    public void setTrackNum(String trackNum) {
        this.trackNum = trackNum;
    }

    public String getAllFoodsName() {
        return allFoodsName;
    }

    public void setAllFoodsName(String allFoodsName) {
        this.allFoodsName = allFoodsName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public Date getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(Date completeTime) {
        this.completeTime = completeTime;
    }
}
