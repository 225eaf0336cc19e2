/*
 * Turns the first-login form into an AccountInfo and starts the shared login flow on the dialog
 * singleton; the constructor registers the presenter with its fragment.
 */
package com.lorlenix.wygamesdk.login.first;


import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginPresenterImpl;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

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
        AccountInfo accountInfo = model.newAccount(account, pwd);
        // The loading view appears before the request starts; the inherited login handles
        // everything after that.
        LoginViewDialogFrame.getInstance().showLoading();
        login(accountInfo, accountInfo.getLoginType());
    }
}
