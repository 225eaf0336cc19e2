/*
 * Debug-only logging, gated by the shared Constants.debugMode flag.
 */
package com.ralvalix.util;

import android.util.Log;

import com.ralvalix.constant.Constants;

public class LogUtil {
    private static final String TAG = "yyrh";

    /** 只在调试模式下输出 */
    public static void log(String msg) {
        if (Constants.debugMode) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
