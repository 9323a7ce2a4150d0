/*
 * Copies the two entries from the map without changing them. A key missing from the map leaves its
 * field null.
 */
package com.miroro.fresh.business.bean.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：由 PayTask.payV2 返回的 Map 构造。
 */
public class PayResult {
    private String resultStatus; // 结果码，9000 为支付成功
    private String result; // 结果内容

    /**
     * A null map throws NullPointerException on the first get.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
