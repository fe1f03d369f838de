// Stand-in for the Alipay SDK's PayTask: not rebuilt, plain, lets the app's code run. It takes no money:
// payV2 answers unpaid (resultStatus "6001", cancelled) unless a test's own call setPaid(true) made it answer "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid;

    public static void setPaid(boolean value) {
        paid = value;
    }

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo is ignored and this returns at once; Alipay's payV2 blocks while paying it.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户取消");
        return result;
    }
}
