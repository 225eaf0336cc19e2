/*
 * Keeps a single sidebar view and attaches it to the content FrameLayout of the current activity.
 * attachActivity records the container and the activity, show() builds the sidebar once and adds
 * it, setSidebarVisible shows or hides it and handles the return from phone binding, and
 * removeSidebar detaches it on the main thread and drops the reference so the next show() builds a
 * new one. Call attachActivity before show(), because the sidebar is built with whatever activity
 * is stored at that moment.
 */
package com.lorlenix.wygamesdk.ball.FloatBallSidebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.utils.AppContext;

public class FloatBallSidebarManager {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * manager.
     */
    private static volatile FloatBallSidebarManager instance;
    /**
     * Package-private and also used by SidebarDismissRunnable; null means no sidebar currently
     * exists.
     */
    FloatBallSidebarFrameLayout sidebarView;
    FrameLayout parentLayout;
    private Activity activity;

    private FloatBallSidebarManager() {
    }

    public static FloatBallSidebarManager getInstance() {
        if (instance == null) {
            synchronized (FloatBallSidebarManager.class) {
                if (instance == null) {
                    instance = new FloatBallSidebarManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the sidebar from the application context. If no container is set yet, the view is
     * created but not added; a later non-null setContainer adds it.
     */
    private void createSidebarView(Context context) {
        synchronized (this) {
            if (sidebarView == null) {
                sidebarView = new FloatBallSidebarFrameLayout(context.getApplicationContext(), activity);
                sidebarView.setLayoutParams(createLayoutParams());
                sidebarView.setAnimation(createShowAnimation());
                sidebarView.setBackgroundColor(Color.TRANSPARENT);
                addViewToParent(sidebarView);
            }
        }
    }

    private void addViewToParent(FloatBallSidebarFrameLayout sidebarView) {
        if (parentLayout != null) {
            parentLayout.addView(sidebarView);
        }
    }

    private FrameLayout getContentLayout(Activity activity) {
        FrameLayout parent = null;
        try {
            // Returns null for a null activity, or when the content view is not a FrameLayout,
            // because the cast exception is caught.
            parent = (activity == null) ? null : (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parent;
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }


    public FloatBallSidebarManager attachActivity(Activity activity) {
        // The container is switched before the activity is stored, so an existing sidebar moves
        // into the new activity's content but keeps the activity it was built with.
        setContainer(getContentLayout(activity));
        this.activity = activity;
        return this;
    }

    public FloatBallSidebarManager setContainer(FrameLayout container) {
        //Note: Remove sidebar view from old parent
        if (container != null && sidebarView != null) {
            // The view moves only if it is not already in the target, and it is removed from the
            // old container only when that container is its current parent.
            if (sidebarView.getParent() != container) {
                if (parentLayout != null && sidebarView.getParent() == parentLayout)
                    parentLayout.removeView(sidebarView);
                parentLayout = container;
                container.addView(sidebarView);
            }
        } else {
            // With no sidebar yet, or with a null container, only the reference is stored for a
            // later build.
            parentLayout = container;
        }
        return this;
    }

    public FloatBallSidebarManager setSidebarVisible(boolean visible) {
        if (sidebarView != null) {
            if (visible) {
                sidebarView.setVisibility(View.VISIBLE);
                // A pending phone binding is handled once: an optional reload, then the flag is
                // cleared.
                if (FloatBallSidebarFrameLayout.bindingPhone) {
                    if (FloatBallSidebarFrameLayout.reloadOnShow) {
                        sidebarView.loadUrl();
                    }
                    FloatBallSidebarFrameLayout.bindingPhone = false;
                }
            } else {
                sidebarView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public FloatBallSidebarManager removeSidebar() {
        // Posted to the main looper, so it may be called from any thread. The view is read when
        // the task runs, and the reference is cleared even if the view was never attached.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sidebarView == null) return;
                if (ViewCompat.isAttachedToWindow(sidebarView) && parentLayout != null) {
                    sidebarView.release();
                    sidebarView.setAnimation(createHideAnimation());
                    parentLayout.removeView(sidebarView);
                }
                sidebarView = null;
            }
        });
        return this;
    }

    protected Animation createShowAnimation() {
        // Loaded from an animator resource, with the duration forced to 500 ms whatever the
        // resource sets.
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), AppContext.getResourceId("wy_push_right_in", "animator"));
        animation.setDuration(500);
        return animation;
    }

    protected Animation createHideAnimation() {
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(), AppContext.getResourceId("wy_push_left_out", "animator"));
        animation.setDuration(500);
        return animation;
    }

    public FloatBallSidebarManager show() {
        createSidebarView(AppContext.getContext());
        return this;
    }
}
