/*
 * The balance of a personal wallet as one BigDecimal amount. Nothing sets it on creation, so it is
 * null until setRemainMoney runs.
 */
package com.miroro.fresh.business.bean.usercenter;

import java.math.BigDecimal;

/**
 * 个人钱包
 */
public class WalletInfo {
    private BigDecimal remainMoney; // 余额

    public BigDecimal getRemainMoney() {
        return remainMoney;
    }

    public void setRemainMoney(BigDecimal remainMoney) {
        this.remainMoney = remainMoney;
    }
}
