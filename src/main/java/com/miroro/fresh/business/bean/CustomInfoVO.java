/*
 * Plain data holder for the logged-in user, with getters and setters only. Boxed types keep fields
 * that the JSON leaves out as null rather than zero. No field is checked or derived here, so
 * callers must check for null themselves before showing or sending values.
 */
package com.miroro.fresh.business.bean;

import java.util.Date;

/**
 * 登录用户信息（登录接口及个人信息接口返回，并以JSON保存在本地配置中）
 */
public class CustomInfoVO {
    /**
     * Null until a response has set it. Check it before you unbox it or send it as a key.
     */
    private Long id; // 用户id
    private String token; // 登录token
    private String phone; // 手机号
    private String openId; // 微信openId
    private String userName; // 昵称
    private String wxHead; // 微信头像地址
    private String headImg; // 头像
    private String name; // 姓名
    /**
     * Boxed, so an absent gender is null. Unboxing a null gender throws NullPointerException, so
     * check for null before comparing values. Only 1 is documented here.
     */
    private Byte gender; // 性别 1男
    private String address; // 地址
    /**
     * Date is mutable, and the getter returns the same instance. Changing the returned Date
     * changes this user's birthday.
     */
    private Date birthday; // 生日

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getWxHead() {
        return wxHead;
    }

    public void setWxHead(String wxHead) {
        this.wxHead = wxHead;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Byte getGender() {
        return gender;
    }

    public void setGender(Byte gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }
}
