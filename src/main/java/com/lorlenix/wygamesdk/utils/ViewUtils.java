/*
 * Caps a view's width at 400 times the screen density, or at the screen width if that is smaller.
 */
package com.lorlenix.wygamesdk.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    private static final int MAX_WIDTH_DP = 400;

    /**
     * 内容宽度适配屏幕：取屏幕宽度与最大宽度中较小者
     */
    public static void adjustView(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Density 2.0 and screen width 1080 give min(1080, 800) = 800.
        params.width = Math.min(DeviceInfo.getScreenWidth(), (int) (MAX_WIDTH_DP * DeviceInfo.getScreenDensity()));
        view.setLayoutParams(params);
    }
}
