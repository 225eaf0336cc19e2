/*
 * Main-thread task that removes the manager's sidebar with the hide animation and clears the
 * reference, the same steps FloatBallSidebarManager.removeSidebar posts.
 */
package com.lorlenix.wygamesdk.ball.FloatBallSidebar;

import android.support.v4.view.ViewCompat;

class SidebarDismissRunnable implements Runnable {


    final FloatBallSidebarManager manager;

    SidebarDismissRunnable(FloatBallSidebarManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if (manager.sidebarView == null) return;
        if (ViewCompat.isAttachedToWindow(manager.sidebarView) && manager.parentLayout != null) {
            manager.sidebarView.release();
            manager.sidebarView.setAnimation(manager.createHideAnimation());
            manager.parentLayout.removeView(manager.sidebarView);
        }
        // Cleared even when the view was never attached, so the next show() builds a new one.
        manager.sidebarView = null;
    }
}
