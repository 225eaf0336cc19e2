package com.lorlenix.wygamesdk.login.first;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginPresenterImpl;
import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.ToastUtils;

/**
 * 登录结果和登录框共用 LoginPresenterImpl 的处理
 */
public class FirstLoginPresenter extends LoginPresenterImpl {
    private final FirstLoginModel model;

    public FirstLoginPresenter(FirstLoginFragment fragment, FirstLoginModel model) {
        super(LoginViewDialogFrame.getInstance(), model);
        this.model = model;
        fragment.setPresenter(this);
    }

    public void login(String account, String pwd) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtils.show(LoginScreenFragment.str("wy_input_account_pwd"));
            return;
        }
        AccountInfo accountInfo = model.newAccount(account, pwd);
        LoginViewDialogFrame.getInstance().showLoading();
        login(accountInfo, accountInfo.getLoginType());
    }
}
