/*
 * Fills the shared LoadingDialog with the reset layout and handles three buttons: send a code to
 * the phone, submit phone, code and new password, or go back. Input is checked locally with check
 * before each AccountApi call, and a passed reset, like the back button, swaps the content back to
 * the login screen by constructing LoginDialog. Server messages from both calls are shown as
 * toasts.
 */
package com.ralvalix.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ralvalix.api.AccountApi;
import com.ralvalix.constant.Constants;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.ToastUtil;

/**
 * 找回密码: phone, code sent to it, new password. A successful reset goes back to the login screen.
 */
public class ResetPwdDialog implements View.OnClickListener {
    private Context context;
    private LoadingDialog dialog;
    private EditText phoneEdit, codeEdit, pwdEdit;

    public ResetPwdDialog(Context context, LoadingDialog dialog) {
        this.context = context;
        this.dialog = dialog;

        if (Constants.isLandscape) {
            dialog.setContentView(ResourceUtil.getLayout(context, "yyrh_reset_pwd_dialog"));
        } else {
            dialog.setContentView(ResourceUtil.getLayout(context, "yyrh_reset_pwd_dialog_protrait"));
        }
        phoneEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reset_phone_edit"));
        codeEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reset_code_edit"));
        pwdEdit = (EditText) dialog.findViewById(ResourceUtil.getId(context, "reset_pwd_edit"));

        dialog.findViewById(ResourceUtil.getId(context, "reset_code_btn")).setOnClickListener(this);
        dialog.findViewById(ResourceUtil.getId(context, "reset_confirm_btn")).setOnClickListener(this);
        dialog.findViewById(ResourceUtil.getId(context, "reset_back_btn")).setOnClickListener(this);
    }

    // Shows the tip unless ok, so the first failing check stops the others.
    private boolean check(boolean ok, String tip) {
        if (!ok) {
            // tip is a string resource name resolved through ResourceUtil, so it must exist in the
            // app's resources.
            ToastUtil.show(context, context.getString(ResourceUtil.getStringId(context, tip)));
        }
        return ok;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Read for every button, even back, because two branches need it.
        String phone = phoneEdit.getText().toString();
        if (id == ResourceUtil.getId(context, "reset_code_btn")) {
            // Only the length is checked: any 10 or more characters pass, so "0123456789" is
            // accepted and "012345678" is not.
            if (check(phone.length() >= 10, "yyrh_pls_input_right_phone")) {
                // Passes the fixed "reset" tag along with the phone; both success and failure only
                // show the server's message.
                AccountApi.requestPhoneCaptcha((Activity) context, phone, "reset", new PhoneRegisterDialog.SendCodeCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        ToastUtil.show(context, msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
            }
        } else if (id == ResourceUtil.getId(context, "reset_confirm_btn")) {
            String code = codeEdit.getText().toString();
            String pwd = pwdEdit.getText().toString();
            // && short-circuits, so the checks run in the order phone, password, code and at most
            // one toast shows; for phone "0123456789", password "abc" and code "12", only the
            // password tip appears.
            if (check(phone.length() >= 10, "yyrh_pls_input_right_phone")
                    && check(pwd.length() >= 6, "yyrh_pwd_limit_6")
                    && check(code.length() >= 4, "yyrh_pls_input_right_code")) {
                AccountApi.resetPassword((Activity) context, phone, code, pwd, new ResetPasswordCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        ToastUtil.show(context, msg);
                        // Replacing the content discards this screen, including what was typed.
                        new LoginDialog(context, dialog);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the screen stays, so the player can correct the code or
                        // password and submit again.
                        ToastUtil.show(context, msg);
                    }
                });
            }
        } else if (id == ResourceUtil.getId(context, "reset_back_btn")) {
            // Back builds a fresh login screen, prefilled again from preferences rather than from
            // anything this screen held.
            new LoginDialog(context, dialog);
        }
    }

    /**
     * Result of a reset. Both carry the server's message.
     */
    public interface ResetPasswordCallback {
        void onSuccess(String msg);
        void onFailure(String msg);
    }
}
