// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, not the SDK itself: there is no
// billing behind it. payV2 answers "not paid" (the user cancelled, resultStatus 6001) unless a
// test's own call to setNextPaid(true) made the next payment succeed (resultStatus 9000); that
// setting is used up by one payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {

    private static final AtomicBoolean nextPaid = new AtomicBoolean(false);

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the next payV2 call succeed (or not). */
    public static void setNextPaid(boolean paid) {
        nextPaid.set(paid);
    }

    /**
     * Answers the map the SDK hands back: keys resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // orderInfo and showPayLoading are ignored and no payment screen opens; Alipay's PayTask
        // runs the payment with the user before it returns this map.
        Map<String, String> result = new LinkedHashMap<>();
        if (nextPaid.getAndSet(false)) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\"}}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "用户取消");
        }
        return result;
    }
}
