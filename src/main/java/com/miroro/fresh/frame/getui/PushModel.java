/*
 * Plain data holder for a push message: name, content, an int type and a Long typeId, exposed only
 * through getters and setters.
 */
package com.miroro.fresh.frame.getui;

/**
 * 推送透传消息的内容（JSON）：标题、正文、消息类型及对应业务id
 */
public class PushModel {
    private String name;
    private String content;
    private int type;
    /**
     * Boxed, so it may be null when absent, unlike type, which defaults to 0.
     */
    private Long typeId;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }
}
