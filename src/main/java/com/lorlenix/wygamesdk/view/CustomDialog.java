/*
 * Shows confirm/cancel AlertDialogs for three SDK actions. Each public method passes a message
 * resource name and a confirm listener to show, which resolves all texts by resource name through
 * AppContext. Cancel has no listener, so it only dismisses the dialog; confirm runs the action and
 * the dialog then closes itself.
 */
package com.lorlenix.wygamesdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.utils.AppContext;

/**
 * 确认弹窗：切换账号、隐藏悬浮球、退出游戏
 */
public class CustomDialog {

    /**
     * The activity must be running, because the dialog attaches to its window.
     */
    public static void customDialogSwitchAccountUtils(Activity activity) {
        show(activity, "wy_dialog_switch_account", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes the side bar and tells the game about the logout before
                // WyGame.switchAccount runs. The listener is optional.
                FloatingMagnetView.closeSidebar();
                if (WyGame.sSwitchAccountListener != null) {
                    WyGame.sSwitchAccountListener.onLogout();
                }
                WyGame.switchAccount();
            }
        });
    }

    public static void customDialogHideFloatBallUtils(Activity activity) {
        show(activity, "wy_dialog_hide_float_ball", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FloatingMagnetView.closeSidebar();
                // 回到前台时再次显示
                InitActivity.floatBallVisible = false;
                SdkCore.hideFloatBall();
            }
        });
    }

    public static void customDialogExitGameUtils(Activity activity) {
        show(activity, "wy_dialog_exit_game", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm only notifies the game's exit listener and finishes nothing here. With
                // no listener set, confirm simply closes the dialog.
                if (WyGame.sOnExitListener != null) {
                    WyGame.sOnExitListener.onExit();
                }
            }
        });
    }

    private static void show(Activity activity, String message, DialogInterface.OnClickListener onConfirm) {
        new AlertDialog.Builder(activity)
                .setMessage(text(message))
                .setPositiveButton(text("wy_dialog_confirm"), onConfirm)
                .setNegativeButton(text("wy_dialog_cancel"), null)
                .create()
                .show();
    }

    private static String text(String name) {
        return AppContext.getString(AppContext.getResourceId(name, "string"));
    }
}
