/*
 * Adds the distance from the current position to a store. Distance is null when unknown.
 */
package com.miroro.fresh.business.bean.shopstore;

/**
 * 门店vo：加上与当前位置的距离
 */
public class AddressInfoVO extends AddressInfo {
    private Double distance; // 距离（米）

    public Double getDistance() {
        return distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }
}
