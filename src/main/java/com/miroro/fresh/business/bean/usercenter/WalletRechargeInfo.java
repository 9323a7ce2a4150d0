/*
 * One bill entry of a wallet: its kind, amount, time and note. Every field is a boxed or object
 * type, so each is null until it is set.
 */
package com.miroro.fresh.business.bean.usercenter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 钱包账单
 */
public class WalletRechargeInfo {
    /**
     * The trailing comment lists the codes; this class defines no meaning for any other value and
     * does not check it.
     */
    private Byte type; // 类型 1充值 2生鲜 3刷卡 4转账 5退款 6餐饮 7收款
    private BigDecimal money; // 金额
    private Date time; // 时间
    private String memo; // 说明

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
