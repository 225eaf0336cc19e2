/*
 * Progress dialog showing a login message from resources. setCancelable(false) blocks the back
 * key, so the caller must dismiss it.
 */
package com.lorlenix.wygamesdk.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.lorlenix.wygamesdk.utils.AppContext;

/**
 * 登录进度框
 */
public class LoggingInDialog extends ProgressDialog {
    public LoggingInDialog(Context context) {
        super(context);
        setMessage(AppContext.getString(AppContext.getId("wy_logging_in", "string")));
        setCancelable(false);
    }
}
