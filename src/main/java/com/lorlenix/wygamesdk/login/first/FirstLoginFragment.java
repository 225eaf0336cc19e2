/*
 * Screen for logging in with a typed account and password; the login button passes both trimmed
 * fields to the presenter.
 */
package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.login.LoginScreenFragment;

/**
 * 首次登录界面：账号 + 密码
 */
public class FirstLoginFragment extends LoginScreenFragment {
    /**
     * Set by the FirstLoginPresenter constructor; it must be set before the login button is first
     * tapped.
     */
    private FirstLoginPresenter presenter;

    public static FirstLoginFragment newInstance() {
        return new FirstLoginFragment();
    }

    public void setPresenter(FirstLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected String layoutName() {
        return "wy_fragment_first_login";
    }

    @Override
    protected void initViews() {
        onClick("wy_login_btn", v -> presenter.login(text("wy_account_et"), text("wy_pwd_et")));
    }
}
