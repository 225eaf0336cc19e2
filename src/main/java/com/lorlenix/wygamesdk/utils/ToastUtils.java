/*
 * Shows toasts from any thread by posting to the main looper with the application context. show
 * and showToast use the short duration; showLong, showError and showErrorToast use the long one.
 */
package com.lorlenix.wygamesdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast提示，可在任意线程调用
 */
public class ToastUtils {
    private static void toast(final String msg, final int duration) {
        // Always posts, even from the main thread, so the toast appears after the current message
        // finishes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), msg, duration).show();
            }
        });
    }

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void showError(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    public static void showErrorToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }
}
