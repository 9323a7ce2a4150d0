/*
 * The vote for one day, shaped for display. It extends FoodsVoteType with the vote's name, the
 * canteen's name and address, the deadline, whether the user has voted and a tree of FileBean
 * nodes. It is a plain holder with no logic of its own.
 */
package com.miroro.fresh.business.bean.vote;

import java.util.Date;
import java.util.List;

/**
 * 某一天的菜品投票：投票信息及菜品树
 */
public class FoodsVoteTypeVO extends FoodsVoteType {
    private String name; // 投票名称
    private String shopName; // 食堂名称
    private String address; // 食堂地址
    private Date deadline; // 截止时间
    /**
     * Primitive boolean, so it reads false until set, while every other field here starts as null.
     */
    private boolean orNot; // 是否已投票
    /**
     * Null until setChildList is called; the getter returns the same list that was stored, not a
     * copy.
     */
    private List<FileBean> childList; // 菜品树

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getDeadline() {
        return deadline;
    }

    public void setDeadline(Date deadline) {
        this.deadline = deadline;
    }

    public boolean isOrNot() {
        return orNot;
    }

    public void setOrNot(boolean orNot) {
        this.orNot = orNot;
    }

    public List<FileBean> getChildList() {
        return childList;
    }

    public void setChildList(List<FileBean> childList) {
        this.childList = childList;
    }
}
