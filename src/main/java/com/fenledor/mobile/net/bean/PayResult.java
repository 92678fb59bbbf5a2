/*
 * Copies the three entries of an Alipay payV2 result map into final fields when constructed.
 */
package com.fenledor.mobile.net.bean;

import java.util.Map;

/**
 * 支付宝 payV2 的结果
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    /**
     * Keys missing from the map leave their fields null; a null map throws NullPointerException
     * here.
     */
    public PayResult(Map<String, String> raw) {
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
        memo = raw.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
