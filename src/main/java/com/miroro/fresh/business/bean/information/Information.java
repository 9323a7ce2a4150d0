/*
 * One message or notice: title, content, publish time and read flag, plus a type and typeId that
 * point to the related object.
 */
package com.miroro.fresh.business.bean.information;

import java.util.Date;

/**
 * 消息/公告
 */
public class Information {
    private Long id; // 消息id
    private String name; // 标题
    private String content; // 内容
    /**
     * Read together with typeId: type tells what kind of object typeId refers to.
     */
    private Byte type; // 消息类型
    private Long typeId; // 消息关联的对象id
    private Date publishTime; // 发布时间
    /**
     * 0 means unread. A null value is neither read nor unread here and must be checked before
     * unboxing.
     */
    private Byte isRead; // 是否已读 0未读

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public Byte getIsRead() {
        return isRead;
    }

    public void setIsRead(Byte isRead) {
        this.isRead = isRead;
    }
}
