/*
 * Runs the password change. Only on an ok reply does it save the new password, show a toast and
 * close the dialog; a failed reply shows the server's message and the screen stays.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.StatusObserver;
import com.lorlenix.wygamesdk.utils.ToastUtils;

public class ChangePwdPresenter {
    private final ChangePwdModel model;

    public ChangePwdPresenter(ChangePwdFragment fragment, ChangePwdModel model) {
        this.model = model;
        fragment.setPresenter(this);
    }

    /**
     * newPwd is final because the observer captures it for saveNewPwd.
     */
    public void changePwd(String oldPwd, final String newPwd) {
        model.changePwd(oldPwd, newPwd, new StatusObserver() {
            @Override
            protected void onOk() {
                model.saveNewPwd(newPwd);
                ToastUtils.show(LoginScreenFragment.str("wy_change_pwd_success"));
                LoginViewDialogFrame.getInstance().quitGame();
            }
        });
    }
}
