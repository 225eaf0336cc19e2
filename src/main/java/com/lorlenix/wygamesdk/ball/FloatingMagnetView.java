/*
 * A draggable ball view inflated from the wy_float_ball layout. Taps and drags are told apart by
 * the system touch slop. A drag moves the view, clamped vertically inside its parent, and on
 * release animates it to the nearer left or right edge. A tap hides the dot and opens the sidebar
 * for the hosting Activity through FloatBallSidebarManager.
 */
package com.lorlenix.wygamesdk.ball;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.ball.FloatBallSidebar.FloatBallSidebarManager;
import com.lorlenix.wygamesdk.utils.AppContext;

/**
 * 悬浮球：可拖动，松手后吸附到较近的一侧，点击打开侧边栏
 */
public class FloatingMagnetView extends FrameLayout {
    private final View notificationDot;
    private final int touchSlop;
    private float downRawX, downRawY, downX, downY;
    private boolean dragging;

    public FloatingMagnetView(Activity activity) {
        super(activity);
        LayoutInflater.from(activity).inflate(AppContext.getResourceId("wy_float_ball", "layout"), this);
        notificationDot = findViewById(AppContext.getResourceId("wy_float_ball_dot", "id"));
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setClickable(true);
    }

    public static void hideSidebar() {
        FloatBallSidebarManager.getInstance().setSidebarVisible(false);
    }

    public static void closeSidebar() {
        FloatBallSidebarManager.getInstance().removeSidebar();
    }

    void setNotification(boolean show) {
        notificationDot.setVisibility(show ? VISIBLE : GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Screen coordinates and the view position are saved at touch-down, and each move
                // is measured from them, so rounding errors do not build up over many moves.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once set, dragging stays true until the next down. With a slop of 8: a move of
                // (3, 4) is distance 5, not a drag; (6, 8) is distance 10, a drag.
                dragging |= Math.hypot(dx, dy) > touchSlop;
                if (dragging) {
                    View parent = (View) getParent();
                    setX(downX + dx);
                    // Y is clamped to between 0 and parent height minus view height; X is left
                    // free, because the release snaps it to an edge anyway.
                    setY(Math.max(0, Math.min(downY + dy, parent.getHeight() - getHeight())));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveToEdge();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                break;
        }
        // Every event is consumed, so touches on the ball never reach views underneath.
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        setNotification(false);
        // The cast holds because the only constructor takes an Activity as context.
        FloatBallSidebarManager.getInstance().attachActivity((Activity) getContext()).show().setSidebarVisible(true);
        return true;
    }

    private void moveToEdge() {
        int parentWidth = ((View) getParent()).getWidth();
        // Compares the ball's centre with the parent's centre. With parent 1080 and ball 100:
        // x=400 gives centre 450 < 540, so the ball goes to 0; x=500 gives 550, so it goes to 980.
        float x = getX() + getWidth() / 2f < parentWidth / 2f ? 0 : parentWidth - getWidth();
        animate().x(x).setDuration(200).start();
    }
}
