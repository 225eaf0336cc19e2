/*
 * Counts started activities through lifecycle callbacks that it registers in its constructor.
 * onActivityStopped marks the app as in background when the count reaches zero. The next
 * onActivityStarted clears that mark and calls the listener, so each return from background gives
 * one notification.
 */
package com.lorlenix.wygamesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * 监听应用从后台回到前台：统计已启动的 Activity 数
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public interface ForegroundListener {
        void onForeground();
    }

    // 创建时游戏的 Activity 已在前台
    private int startedCount = 1;
    private boolean background;
    private ForegroundListener listener;

    public ForegroundMonitor(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public void setListener(ForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // With one activity, Home gives stopped 1→0 and background=true. Returning gives started
        // 0→1 and exactly one onForeground call.
        startedCount++;
        if (background) {
            background = false;
            if (listener != null) listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount <= 0) {
            // Clamping at zero keeps stops that arrive without a matching start from driving the
            // count negative.
            startedCount = 0;
            background = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
