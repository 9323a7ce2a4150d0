/*
 * Fresh-goods store used as a pickup address: id, name, detailed address and picture path.
 */
package com.miroro.fresh.business.bean.shopstore;

/**
 * 生鲜门店（取货地址）
 */
public class AddressInfo {
    private Long id; // 门店id
    private String name; // 门店名称
    private String nameDetail; // 详细地址
    /**
     * A stored path, like the other image fields. It is null when the store has no picture.
     */
    private String picture; // 门店图片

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

    public String getNameDetail() {
        return nameDetail;
    }

    public void setNameDetail(String nameDetail) {
        this.nameDetail = nameDetail;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
