/*
 * Logs in again with a saved AccountInfo through the inherited login flow, showing the dialog's
 * loading view first; the constructor registers the presenter with the switch-account screen.
 */
package com.lorlenix.wygamesdk.login.second.select;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginPresenterImpl;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

public class SwitchAccountPresenter extends LoginPresenterImpl {

    public SwitchAccountPresenter(SwitchLoggedinAccountFragment fragment, SwitchAccountModel model) {
        super(LoginViewDialogFrame.getInstance(), model);
        fragment.setPresenter(this);
    }

    /**
     * 用保存的账号和密码登录
     */
    public void login(AccountInfo accountInfo) {
        LoginViewDialogFrame.getInstance().showLoading();
        login(accountInfo, accountInfo.getLoginType());
    }
}
