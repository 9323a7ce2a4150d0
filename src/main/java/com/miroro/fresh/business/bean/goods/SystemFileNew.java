/*
 * Serializable file reference: a stored path and the id of the object it belongs to.
 */
package com.miroro.fresh.business.bean.goods;

import java.io.Serializable;

/**
 * 系统文件（商品详情图片）
 */
public class SystemFileNew implements Serializable {
    private static final long serialVersionUID = 1L;

    private String fileKey; // 文件路径
    /**
     * Boxed, so it is null when the file has no owner or the field is absent.
     */
    private Long objectId; // 所属对象id

    public String getFileKey() {
        return fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }
}
