/*
 * Creates the shared dialog and fills it at once by constructing LoginDialog on it.
 */
package com.ralvalix.ui;

import android.content.Context;
import android.app.Dialog;

/**
 * The dialog the login, register, phone-register and reset screens draw into. It opens on the login
 * screen; each screen swaps its content for the next one.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        // No screen has a way out but logging in, so back does not close it.
        setCancelable(false);
        // The LoginDialog instance is kept alive only by the listeners it sets on the dialog's
        // views.
        new LoginDialog(context, this);
    }
}
