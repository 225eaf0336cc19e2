/*
 * Holds the application Context in a static field and builds several helpers on it: resource
 * lookups by name, a foreground check, a dialer launch and URL decoding. init must run before any
 * other method, because each one dereferences the field and would otherwise throw
 * NullPointerException.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

/**
 * 全局Context及资源查找
 */
public class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context rather than the one passed in, so an Activity handed to
        // init is not held for the life of the process.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static int getInteger(int resId) {
        return context.getResources().getInteger(resId);
    }

    /**
     * Resolves resources by name at runtime through getIdentifier, which returns 0 when the app
     * package has no match.
     */
    public static int getResId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name, String type) {
        return getResId(name, type);
    }

    public static int getResourceId(String name, String type) {
        return getResId(name, type);
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /**
     * 本应用进程是否在前台
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named after the package is matched, so the result reflects the main
            // process alone.
            if (info.processName.equals(context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK is required because the activity is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static String decodeUrl(String url) {
        return ResponseBodyUtils.decode(url);
    }
}
