/*
 * Takes resultStatus from a raw payment result map; it is null when the key is absent, and a null
 * map throws.
 */
package com.lorlenix.wygamesdk.bean.result;

import java.util.Map;

/**
 * 支付宝支付结果，resultStatus 为 "9000" 表示支付成功
 */
public class ResultAliPay {
    private String resultStatus;

    public ResultAliPay(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
