/*
 * Extends AlertDialog.Builder so callers set only listeners; the message and both button labels
 * are string resources looked up by name.
 */
package com.ralvalix.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ralvalix.util.ResourceUtil;

/**
 * Asks whether to leave the game: positive is "exit", negative is "cancel".
 */
public class ExitConfirmDialog extends AlertDialog.Builder {

    public ExitConfirmDialog(Activity activity) {
        super(activity);
        // Passes a resource id rather than text, so the message follows the app's resources for
        // the current locale.
        setMessage(ResourceUtil.getStringId(activity, "yyrh_exit_tip"));
    }

    public ExitConfirmDialog setPositiveButton(DialogInterface.OnClickListener listener) {
        // Labels are resolved through the builder's context.
        setPositiveButton(ResourceUtil.getStringId(getContext(), "yyrh_btn_exit"), listener);
        return this;
    }

    public ExitConfirmDialog setNegativeButton(DialogInterface.OnClickListener listener) {
        setNegativeButton(ResourceUtil.getStringId(getContext(), "yyrh_btn_cancel"), listener);
        return this;
    }
}
