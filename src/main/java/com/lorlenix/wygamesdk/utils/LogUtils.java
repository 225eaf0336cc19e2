/*
 * Logging is gated by a level read once, when the class loads, from the show_log_level integer
 * resource and compared with android.util.Log constants.
 */
package com.lorlenix.wygamesdk.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {

    private static final int logLevel = AppContext.getInteger(AppContext.getResId("show_log_level", "integer"));

    public static void logError(String msg) {
        // With level 4 (Log.INFO), errors are logged, since 4 is at most Log.WARN (5), but logInfo
        // output is not, since 4 exceeds Log.DEBUG (3).
        if(logLevel <= Log.WARN){
            Log.e("DDDD",msg);
        }
    }

    public static void logInfo(String tag,String msg) {
        if(logLevel<=Log.DEBUG){
            Log.i(tag,msg);
        }
    }

}
