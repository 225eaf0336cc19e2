/*
 * Builds one TextView per FloatMenuItem in list order, each with its icon above the title, a
 * pressed and normal colour background, and a click listener that passes the item's list position
 * and title to onItemClick. OnMenuListener also carries onMenuClosed, which FloatMenu calls.
 */
package com.ralvalix.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The row of float-menu entries; a tap reports the entry's index and title.
 */
public class FloatMenuView extends LinearLayout {

    public FloatMenuView(Context context, List<FloatMenuItem> items, Drawable background, final OnMenuListener listener) {
        super(context);
        setBackground(background);
        // 8 dp in pixels; at density 2.0 that is 16, and the cast truncates, so 8 × 1.33 = 10.64
        // becomes 10.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            final FloatMenuItem item = items.get(i);
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(item.pressedColor));
            // The empty state set matches every state, so it must come after the pressed entry or
            // it would always win.
            states.addState(new int[0], new ColorDrawable(item.color));
            TextView itemView = new TextView(context);
            // A badge of "3" on title "Mail" gives "Mail 3"; badge "0" gives just "Mail".
            itemView.setText("0".equals(item.badge) ? item.title : item.title + " " + item.badge);
            itemView.setTextColor(Color.WHITE);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            itemView.setBackground(states);
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(getResources(), item.icon), null, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(index, item.title);
                }
            });
            addView(itemView);
        }
    }

    public interface OnMenuListener {
        void onItemClick(int index, String title);

        void onMenuClosed();
    }
}
