/*
 * Fills the shared LoadingDialog with the login layout for the current orientation, prefills it
 * from the "yyrh" preferences and handles its three buttons. The login button calls the static
 * login, which the auto-login dialog also uses, with a runnable that dismisses the screens;
 * register and reset replace the dialog's content by constructing RegisterDialog or ResetPwdDialog
 * on the same dialog. Results reach the player as toasts and the game through SDKEntry's
 * loginCall.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.ralvalix.api.AccountApi;
import com.ralvalix.constant.Constants;
import com.ralvalix.sdk.AccountManager;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.ToastUtil;

/**
 * 登录界面: account and password, prefilled with the last account that logged in.
 */
public class LoginDialog implements View.OnClickListener {
    private Context context;
    private LoadingDialog dialog;
    private EditText accountEdit, pwdEdit;

    public LoginDialog(Context context, LoadingDialog dialog) {
        this.context = context;
        this.dialog = dialog;

        // Constants.isLandscape picks the layout; both layouts must define the same view ids,
        // since the lookups below do not branch.
        if (Constants.isLandscape) {
            dialog.setContentView(ResourceUtil.getLayout(context, "yyrh_login_dialog"));
        } else {
            dialog.setContentView(ResourceUtil.getLayout(context, "yyrh_login_dialog_protrait"));
        }
        accountEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "login_account_edit"));
        pwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "login_pwd_edit"));

        SharedPreferences sharedPreferences = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        // Missing keys leave the fields empty.
        accountEdit.setText(sharedPreferences.getString("username", ""));
        pwdEdit.setText(sharedPreferences.getString("password", ""));

        dialog.findViewById(ResourceUtil.getId(context, "login_btn")).setOnClickListener(this);
        dialog.findViewById(ResourceUtil.getId(context, "login_register_btn")).setOnClickListener(this);
        dialog.findViewById(ResourceUtil.getId(context, "login_reset_btn")).setOnClickListener(this);
    }

    /**
     * Logs the account in; on success runs done (which closes the screens) and hands the account to
     * AccountManager. A refusal or a network error is shown and reported to the game.
     */
    static void login(final Context context, final String name, final String pwd, final Runnable done) {
        AccountApi.loginAccount((Activity) context, name, pwd, new LoginCallback() {
            @Override
            public void onLoginSuccess(String token) {
                // done runs first, so the screen closes before AccountManager handles the account
                // and token.
                done.run();
                AccountManager.getInstance(context).onLoginSuccess(context, name, pwd, token);
            }

            @Override
            public void onLoginFailed(String msg) {
                ToastUtil.show(context, msg);
                // Failure and error both reach the game's loginCall held by SDKEntry; done is not
                // run, so the manual login screen is not dismissed and the player can retry.
                SDKEntry.getSdkInstance().loginCall.onLoginFailed(msg);
            }

            @Override
            public void onLoginError(String msg) {
                ToastUtil.show(context, msg);
                SDKEntry.getSdkInstance().loginCall.onLoginError(msg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ids are looked up by name through ResourceUtil on each click and compared with the
        // clicked view's id.
        int id = view.getId();
        if (id == ResourceUtil.getId(context, "login_btn")) {
            // Sent as typed; no local checks are made before the request.
            login(context, accountEdit.getText().toString(), pwdEdit.getText().toString(), new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        } else if (id == ResourceUtil.getId(context, "login_register_btn")) {
            // Constructing the next screen is enough: it replaces the dialog's content and takes
            // over the buttons.
            new RegisterDialog(context, dialog);
        } else if (id == ResourceUtil.getId(context, "login_reset_btn")) {
            new ResetPwdDialog(context, dialog);
        }
    }
}
