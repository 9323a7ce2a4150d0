/*
 * Holds only an advert image path; BannerAdapter copies it into a BannerInfo.
 */
package com.miroro.fresh.business.bean.banner;

/**
 * 首页轮播广告
 */
public class AdvertisementInfo {
    private String image; // 图片路径

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
