// Stand-in for Alipay's payment SDK: payV2 answers unpaid (6001) unless a test has switched it to paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    // 仅供测试调用
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /**
     * showLoading is ignored and no payment screen opens, unlike Alipay's PayTask.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        boolean paid = sPaid;
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户未完成支付");
        return result;
    }
}
