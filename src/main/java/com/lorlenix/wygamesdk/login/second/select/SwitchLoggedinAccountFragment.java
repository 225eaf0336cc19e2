/*
 * Shows the saved account from the arguments and offers two choices: log in with it through
 * SwitchAccountPresenter, or open the first-login screen to type another account. The presenter
 * must be set before the login button is tapped.
 */
package com.lorlenix.wygamesdk.login.second.select;

import android.widget.TextView;

import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

/**
 * 切换账号界面：用已登录过的账号登录，或使用其他账号
 */
public class SwitchLoggedinAccountFragment extends LoginScreenFragment {
    private SwitchAccountPresenter presenter;

    public static SwitchLoggedinAccountFragment newInstance() {
        return new SwitchLoggedinAccountFragment();
    }

    public void setPresenter(SwitchAccountPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected String layoutName() {
        return "wy_fragment_switch_account";
    }

    @Override
    protected void initViews() {
        ((TextView) find("wy_account_tv")).setText(accountInfo().getAccount());
        onClick("wy_login_btn", v -> presenter.login(accountInfo()));
        onClick("wy_other_account_btn", v -> LoginViewDialogFrame.getInstance().showFirstLogin());
    }
}
