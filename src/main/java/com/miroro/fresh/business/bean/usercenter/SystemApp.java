/*
 * Version details of the mobile app: the display name, the version number and the download
 * address. It is a plain holder with getters and setters and no logic.
 */
package com.miroro.fresh.business.bean.usercenter;

/**
 * 移动端版本信息
 */
public class SystemApp {
    private String versionName; // 版本名称
    /**
     * Boxed Integer, so it is null until set, unlike a primitive int, which would start at 0.
     */
    private Integer versionNumber; // 版本号
    private String downloadUrl; // 下载地址

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Integer getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(Integer versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
