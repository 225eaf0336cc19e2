/*
 * Declares the callback a caller implements to learn whether placing an order worked.
 */
package com.ralvalix.sdk.callback;

import java.util.HashMap;

/** 下单结果：成功时带着订单参数 */
public interface PayOrderCallback {
    void onPaySuccess(HashMap<String, Object> params);

    void onPayFailed(String msg);
}
