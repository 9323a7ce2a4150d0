/*
 * Holds one banner page: an image path and an optional owner id. BannerAdapter fills only the
 * image, so objId stays null there.
 */
package com.miroro.fresh.business.bean;

/**
 * 轮播图信息：图片路径及所属对象id（商品详情图）
 */
public class BannerInfo {
    private String image; // 图片路径
    private Long objId; // 所属对象id

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Long getObjId() {
        return objId;
    }

    public void setObjId(Long objId) {
        this.objId = objId;
    }
}
