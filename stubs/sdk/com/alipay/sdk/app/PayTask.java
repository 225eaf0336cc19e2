// Stand-in for the Alipay SDK's PayTask (billing): no Alipay app here, so every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Unlike the real SDK's payV2, this runs no payment and shows nothing.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");          // 用户中途取消
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }
}
