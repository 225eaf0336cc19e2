/*
 * Plain holder read by FloatMenuView; the fields are package-private and final, so an item cannot
 * change once built.
 */
package com.ralvalix.ui.view;

import android.graphics.Bitmap;

/**
 * One entry of the float menu: its title and icon on a background that turns pressedColor while
 * pressed. badge is the entry's unread count; "0" shows none.
 */
public class FloatMenuItem {
    final String title;
    final int color;
    final int pressedColor;
    final Bitmap icon;
    /**
     * Compared with "0" as text, so "00" or an empty string is still appended to the title.
     */
    final String badge;

    public FloatMenuItem(String title, int color, int pressedColor, Bitmap icon, String badge) {
        this.title = title;
        this.color = color;
        this.pressedColor = pressedColor;
        this.icon = icon;
        this.badge = badge;
    }
}
