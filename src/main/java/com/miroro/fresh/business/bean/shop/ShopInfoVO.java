/*
 * Serializable canteen record: name, image, address, distance, canteen type and two separate
 * review states.
 */
package com.miroro.fresh.business.bean.shop;

import java.io.Serializable;

/**
 * 食堂信息
 */
public class ShopInfoVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id; // 食堂id
    private String name; // 食堂名称
    private String headImg; // 食堂图片
    /**
     * A primitive double, so a missing distance reads as 0.0 m, not null, unlike the Double used
     * in ShopApplyRecordVO.
     */
    private double distance; // 距离（米）
    private String detailAddress; // 详细地址
    /**
     * Boxed, so it is null when absent. Compare it against the constants only after a null check.
     */
    private Byte type; // 食堂类型 见Constants.DININGROOM_TYPEONE/TYPETWO
    /**
     * Kept apart from reviewState. Read the one that fits the screen.
     */
    private Byte auditStatus; // 加入申请的审核状态
    private Byte reviewState; // 审核状态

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

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Byte getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(Byte auditStatus) {
        this.auditStatus = auditStatus;
    }

    public Byte getReviewState() {
        return reviewState;
    }

    public void setReviewState(Byte reviewState) {
        this.reviewState = reviewState;
    }
}
