/*
 * Password-change screen: confirm passes the trimmed old and new passwords to ChangePwdPresenter,
 * and close leaves through quitGame without changing anything.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

/**
 * 修改密码界面
 */
public class ChangePwdFragment extends LoginScreenFragment {
    private ChangePwdPresenter presenter;

    public static ChangePwdFragment newInstance() {
        return new ChangePwdFragment();
    }

    public void setPresenter(ChangePwdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected String layoutName() {
        return "wy_fragment_change_pwd";
    }

    @Override
    protected void initViews() {
        onClick("wy_confirm_btn", v -> presenter.changePwd(text("wy_old_pwd_et"), text("wy_new_pwd_et")));
        onClick("wy_close_btn", v -> LoginViewDialogFrame.getInstance().quitGame());
    }
}
