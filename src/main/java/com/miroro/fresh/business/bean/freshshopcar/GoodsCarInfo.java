/*
 * Serializable cart entry holding an id and a quantity.
 */
package com.miroro.fresh.business.bean.freshshopcar;

import java.io.Serializable;

/**
 * 购物车信息
 */
public class GoodsCarInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id; // 购物车id
    /**
     * A Short caps the quantity at 32767. It is null when absent, so check for null before
     * arithmetic.
     */
    private Short acceptstation; // 数量

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Short getAcceptstation() {
        return acceptstation;
    }

    public void setAcceptstation(Short acceptstation) {
        this.acceptstation = acceptstation;
    }
}
