/*
 * Carries only the dish id, which is null when absent.
 */
package com.miroro.fresh.business.bean.food;

/**
 * 菜单中的一道菜品
 */
public class FoodsVoteMenu {
    private Long id; // 菜品id

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
