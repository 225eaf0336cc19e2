/*
 * Builds a horizontal LinearLayout holding a logo ImageView and a FloatMenuView, and adds it to
 * the activity's android.R.id.content FrameLayout a quarter of the screen height below the top.
 * Tapping the logo toggles the menu; closeMenu, also used by hide, hides it and calls onMenuClosed
 * only if it was showing. When draggable, a DragListener on the logo moves the whole row by
 * translation, and destroy removes the row from its parent.
 */
package com.ralvalix.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A logo over the game's content that can be dragged; a tap opens or closes the menu beside it.
 */
public class FloatMenu {
    private final LinearLayout root;
    private final FloatMenuView menuView;
    private final FloatMenuView.OnMenuListener listener;

    private FloatMenu(Builder builder, FloatMenuView.OnMenuListener listener) {
        Activity activity = builder.activity;
        this.listener = listener;
        root = new LinearLayout(activity);
        menuView = new FloatMenuView(activity, builder.menuItems, builder.menuBackground, listener);
        // Starts hidden, so only the logo shows until the first tap.
        menuView.setVisibility(View.GONE);

        GradientDrawable logoBackground = new GradientDrawable();
        logoBackground.setShape(builder.circleMenu ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        logoBackground.setColor(builder.backgroundColor);
        ImageView logo = new ImageView(activity);
        logo.setImageBitmap(builder.logo);
        logo.setBackground(logoBackground);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through closeMenu so the listener hears of it; opening calls no
                // listener.
                if (menuView.getVisibility() == View.VISIBLE) {
                    closeMenu();
                } else {
                    menuView.setVisibility(View.VISIBLE);
                }
            }
        });
        if (builder.draggable) {
            // The touch slop is the system distance below which a finger movement still counts as
            // a tap.
            logo.setOnTouchListener(new DragListener(ViewConfiguration.get(activity).getScaledTouchSlop()));
        }

        // Position 0 puts the logo on the left edge with the menu opening to its right; else the right edge.
        boolean left = builder.position == 0;
        // The order of addView decides the side: with position 0 the row reads logo then menu,
        // otherwise menu then logo, so the menu opens toward the screen's centre.
        root.addView(left ? logo : menuView);
        root.addView(left ? menuView : logo);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (left ? Gravity.LEFT : Gravity.RIGHT));
        // For a 2000-pixel-tall screen the row starts 500 pixels below the top.
        params.topMargin = activity.getResources().getDisplayMetrics().heightPixels / 4;
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(root, params);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Closing first makes sure onMenuClosed fires before the row disappears.
        closeMenu();
        root.setVisibility(View.GONE);
    }

    public void closeMenu() {
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            listener.onMenuClosed();
        }
    }

    public void destroy() {
        ViewGroup parent = (ViewGroup) root.getParent();
        if (parent != null) {
            parent.removeView(root);
        }
    }

    // Moves the whole float menu with the finger; a touch that moves less than the slop stays a tap.
    private class DragListener implements View.OnTouchListener {
        private final int slop;
        private float downX, downY, startX, startY;
        private boolean dragging;

        DragListener(int slop) {
            this.slop = slop;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Offsets from the touch-down point in raw screen coordinates, which do not shift as
            // the row moves under the finger; on ACTION_DOWN itself they are stale but unused.
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Translation at touch-down, added to the finger offset so a second drag
                    // continues from where the first ended.
                    startX = root.getTranslationX();
                    startY = root.getTranslationY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once past the slop, dragging stays true for the rest of the gesture, so
                    // small moves after that still follow the finger; with slop 16, a move of 10
                    // right and 10 down (about 14.1) does not drag, while 12 and 12 (about 17)
                    // does.
                    if (dragging || Math.hypot(dx, dy) > slop) {
                        dragging = true;
                        root.setTranslationX(startX + dx);
                        root.setTranslationY(startY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        // Clears the pressed state so a drag does not leave the logo looking
                        // pressed.
                        v.setPressed(false);
                    }
                    break;
            }
            // Returning true once dragging consumes the events, so the up event never reaches the
            // view's own click handling and a drag never toggles the menu; a tap returns false
            // throughout and the click listener fires.
            return dragging;
        }
    }

    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean draggable;
        private int backgroundColor;
        private Drawable menuBackground;
        private List<FloatMenuItem> menuItems;
        /**
         * Defaults to 0, so an unset position means the left edge.
         */
        private int position;
        private boolean circleMenu;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setLogo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        public Builder setDraggable(boolean draggable) {
            this.draggable = draggable;
            return this;
        }

        /** The colour behind the logo. */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setMenuBackground(Drawable menuBackground) {
            this.menuBackground = menuBackground;
            return this;
        }

        public Builder setMenuItems(List<FloatMenuItem> menuItems) {
            this.menuItems = menuItems;
            return this;
        }

        /** 0: left edge, else right edge. */
        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /** A round logo when true, a square one when false. */
        public Builder setCircleMenu(boolean circleMenu) {
            this.circleMenu = circleMenu;
            return this;
        }

        /** Builds the float menu and puts its logo over the activity's content. */
        public FloatMenu build(FloatMenuView.OnMenuListener listener) {
            return new FloatMenu(this, listener);
        }
    }
}
