/*
 * Decides whether to show the save-account tip, using a shared Constants flag and the state of the
 * dialog passed in.
 */
package com.ralvalix.util;

import android.app.Dialog;
import android.content.Context;

import com.ralvalix.constant.Constants;

public class DialogUtil {
    /** 本次运行第一次注册，且玩家看着注册界面时，提示保存账号 */
    public static boolean shouldShowTip(Context context, Dialog dialog) {
        return Constants.firstRegister && dialog != null && dialog.isShowing();
    }
}
