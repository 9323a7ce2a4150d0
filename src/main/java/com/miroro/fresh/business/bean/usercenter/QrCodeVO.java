/*
 * A personal QR code: its id and the path of its image. Both are boxed or object types, so each
 * stays null until it is set.
 */
package com.miroro.fresh.business.bean.usercenter;

/**
 * 个人二维码
 */
public class QrCodeVO {
    private Long id; // 二维码id
    private String imgStr; // 二维码图片路径

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgStr() {
        return imgStr;
    }

    public void setImgStr(String imgStr) {
        this.imgStr = imgStr;
    }
}
