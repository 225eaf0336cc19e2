/*
 * Reads the saved username and password from the "yyrh" preferences, shows the account, and
 * schedules an auto-login on the main thread when the dialog starts. onStart posts the login
 * runnable and onStop removes it, so only a dialog that stays up for the whole delay logs in. The
 * Builder holds the two listeners: the switch button forwards to onClickListener with
 * BUTTON_NEGATIVE, and a successful LoginDialog.login runs listener.onFinish.
 */
package com.ralvalix.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralvalix.util.ResourceUtil;

/**
 * Shown over the login screen when an account is saved: after a short pause it closes and logs that
 * account in, unless the player taps the button to switch account first. A failed login leaves the
 * login screen.
 */
public class ConfirmDialog extends Dialog {
    /**
     * Milliseconds between the dialog starting and the auto-login, here two seconds.
     */
    private static final long LOGIN_DELAY = 2000;

    /**
     * Posts to the main looper so the login and dismiss run on the UI thread; removeCallbacks in
     * onStop must go through this same handler to cancel the post.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoLogin;

    private ConfirmDialog(final Context context, final Builder builder) {
        super(context, ResourceUtil.getStyleId(context, "yyrh_base_dialog"));
        setContentView(ResourceUtil.getLayout(context, "yyrh_confirm_dialog"));
        SharedPreferences sharedPreferences = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        // Missing keys read as empty strings, and those values are what the auto-login sends.
        final String name = sharedPreferences.getString("username", "");
        final String pwd = sharedPreferences.getString("password", "");
        ((TextView) findViewById(ResourceUtil.getId(context, "confirm_account_tv")))
                .setText(context.getString(ResourceUtil.getStringId(context, "yyrh_auto_login"), name));
        findViewById(ResourceUtil.getId(context, "confirm_switch_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss the dialog itself; closing it, and with that
                // cancelling the auto-login in onStop, is left to onClickListener.
                builder.onClickListener.onClick(ConfirmDialog.this, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        autoLogin = new Runnable() {
            @Override
            public void run() {
                // Dismissed before the request starts, so a failed login leaves no dialog and the
                // login screen beneath stays.
                dismiss();
                LoginDialog.login(context, name, pwd, new Runnable() {
                    @Override
                    public void run() {
                        builder.listener.onFinish();
                    }
                });
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.postDelayed(autoLogin, LOGIN_DELAY);
    }

    @Override
    protected void onStop() {
        // Closed by the switch button or back before the pause ran out: no auto-login.
        handler.removeCallbacks(autoLogin);
        super.onStop();
    }

    public interface Listener {
        void onFinish();
    }

    public static class Builder {
        private final Context context;
        private DialogInterface.OnClickListener onClickListener;
        private Listener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Called when the player chooses to switch account. */
        public Builder setOnClickListener(DialogInterface.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /** Called after the saved account has logged in. */
        public Builder setListener(Listener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialog create() {
            return new ConfirmDialog(context, this);
        }
    }
}
