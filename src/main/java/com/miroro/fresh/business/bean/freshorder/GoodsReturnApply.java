/*
 * Serializable data holder for one return or refund request. It carries the request side (reason,
 * memo, image, time) and the review side (review time, opinion). The state code tells which stage
 * the request has reached. It has no logic, so any checks on state transitions belong to the
 * caller.
 */
package com.miroro.fresh.business.bean.freshorder;

import java.io.Serializable;
import java.util.Date;

/**
 * 退货/退款申请
 */
public class GoodsReturnApply implements Serializable {
    /**
     * A fixed serialVersionUID keeps the serialized form compatible while the fields stay the
     * same. Change it when a field change breaks compatibility.
     */
    private static final long serialVersionUID = 1L;

    private Long id; // 申请id
    /**
     * Boxed, so a missing state is null and must be checked before unboxing. The codes 1 to 4 are
     * the only values documented.
     */
    private Byte state; // 申请状态 1待确认 2审核驳回 3审核通过 4已撤销
    private String reason; // 申请原因
    private String applyMemo; // 申请说明
    private String image; // 申请图片
    /**
     * Date is mutable and is returned as the same instance by the getter, so callers should not
     * change it in place.
     */
    private Date applyTime; // 申请时间
    private Date confirmTime; // 审核时间
    private String confirmOpition; // 审核意见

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

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getApplyMemo() {
        return applyMemo;
    }

    public void setApplyMemo(String applyMemo) {
        this.applyMemo = applyMemo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Date getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public Date getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(Date confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getConfirmOpition() {
        return confirmOpition;
    }

    public void setConfirmOpition(String confirmOpition) {
        this.confirmOpition = confirmOpition;
    }
}
