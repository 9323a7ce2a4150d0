/*
 * Reads resultStatus straight from the map and picks result_code out of the '&'-separated result
 * string. When the map has no result entry, resultCode stays null.
 */
package com.miroro.fresh.business.bean.alipay;

import java.util.Map;

/**
 * 支付宝授权结果：由授权接口返回的 Map 构造，resultCode 取自 result 串中的 result_code。
 */
public class AuthResult {
    private String resultStatus; // 结果码，9000 为成功
    private String resultCode; // 业务结果码，200 为授权成功

    /**
     * @param removeBrackets 为 true 时去掉值两端的双引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Example: the result string success="true"&result_code="200" with removeBrackets set to
        // true gives 200. When the key appears twice, the last one wins.
        for (String item : result.split("&")) {
            if (item.startsWith("result_code=")) {
                resultCode = item.substring("result_code=".length());
                // The length check stops a lone quote from reaching substring(1, 0), which would
                // throw.
                if (removeBrackets && resultCode.length() >= 2
                        && resultCode.startsWith("\"") && resultCode.endsWith("\"")) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
