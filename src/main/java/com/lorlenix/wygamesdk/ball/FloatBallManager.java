/*
 * Keeps one floating ball attached to the content frame of whichever Activity SdkCore currently
 * records. The ball is created lazily in show and moved when that Activity changes. setVisible
 * hides it without detaching it, while destroy also removes the sidebar and drops the ball.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.common.SdkCore;

/**
 * 悬浮球：登录后显示在游戏 Activity 的内容之上
 */
public class FloatBallManager {
    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile FloatBallManager instance;
    private FloatingMagnetView ballView;

    private FloatBallManager() {
    }

    public static FloatBallManager getInstance() {
        if (instance == null) {
            synchronized (FloatBallManager.class) {
                if (instance == null) {
                    instance = new FloatBallManager();
                }
            }
        }
        return instance;
    }

    public FloatBallManager show() {
        Activity activity = SdkCore.currentActivity;
        // With no current Activity, show does nothing but still returns this, so chained calls
        // stay valid.
        if (activity == null) return this;
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Rebuilds when there is no ball or it sits in another Activity's frame; the old view is
        // removed first, so it never stays in a stale parent.
        if (ballView == null || ballView.getParent() != content) {
            removeBall();
            ballView = new FloatingMagnetView(activity);
            content.addView(ballView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        setVisible(true);
        return this;
    }

    public void setVisible(boolean visible) {
        if (ballView != null) {
            ballView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void destroy() {
        FloatingMagnetView.closeSidebar();
        removeBall();
    }

    /**
     * 悬浮球上显示红点，打开侧边栏后消失
     */
    public void showNotification() {
        if (ballView != null) {
            ballView.setNotification(true);
        }
    }

    private void removeBall() {
        if (ballView != null && ballView.getParent() != null) {
            ((ViewGroup) ballView.getParent()).removeView(ballView);
        }
        // Cleared even when the view was never attached, so the next show always creates a fresh
        // ball.
        ballView = null;
    }
}
