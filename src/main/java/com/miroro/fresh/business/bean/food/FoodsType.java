/*
 * Dish type as read from the server, plus a check flag that only the UI uses.
 */
package com.miroro.fresh.business.bean.food;

/**
 * 菜品类型
 */
public class FoodsType {
    private Long id; // 类型id
    private String name; // 类型名称
    /**
     * Defaults to false. FoodTypeAdapter keeps at most one type in its list true after a tap.
     */
    private boolean check; // 是否选中（仅界面使用）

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

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
