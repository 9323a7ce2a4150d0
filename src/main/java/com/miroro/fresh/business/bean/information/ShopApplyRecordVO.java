/*
 * One canteen join request as listed for the user. It holds the canteen's name, image, address and
 * distance along with the review state and the review memo.
 */
package com.miroro.fresh.business.bean.information;

/**
 * 食堂申请记录
 */
public class ShopApplyRecordVO {
    private Long applyShopId; // 申请的食堂id
    private String shopName; // 食堂名称
    private String headImg; // 食堂图片
    private String address; // 食堂地址
    /**
     * Distance in metres as a Double, so 1250.0 means 1.25 km. It is null when unknown, so check
     * before formatting.
     */
    private Double distance; // 距离（米）
    /**
     * Only 3 (not approved) is documented here. verifyMemo gives the review opinion that goes with
     * the state.
     */
    private Byte state; // 审核状态 3未通过
    /**
     * May be null, for example when no opinion was given.
     */
    private String verifyMemo; // 审核意见

    public Long getApplyShopId() {
        return applyShopId;
    }

    public void setApplyShopId(Long applyShopId) {
        this.applyShopId = applyShopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public Byte getState() {
        return state;
    }

    public void setState(Byte state) {
        this.state = state;
    }

    public String getVerifyMemo() {
        return verifyMemo;
    }

    public void setVerifyMemo(String verifyMemo) {
        this.verifyMemo = verifyMemo;
    }
}
