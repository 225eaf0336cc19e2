/*
 * Declares the same screen operations as LoginContract.LoginContractView, but its BaseView type
 * argument is the concrete LoginPresenterImpl rather than the LoginPresenter interface.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

public interface LoginView extends BaseView<LoginPresenterImpl> {
    /**
     * 显示首次登录界面，
     */
    void showFirstLogin();


    /**
     * 显示切换登录界面
     * @param accountInfo 最新的登录帐号信息
     */
    void showSwitchAccount(AccountInfo accountInfo);

    /**
     * 显示询问是否绑定手机界面
     */
    void showAskBindPhone(AccountInfo accountInfo, String realNameAction);

    /**
     * 显示实名认证界面
     */
    void showRealName(AccountInfo accountInfo, boolean isCoerce);

    /**
     * Toast提示，
     */
    void showToast(String text);

    /**
     * 延时后自动登录
     */
    void delayLogin();

    /**
     * 显示修改密码界面
     */
    void showChangePwd();

    /**
     * 显示绑定手机界面
     */
    void showBindPhone();

    /**
     * The implementations shown close the login UI through SdkCore.closeLoginDialog.
     */
    void quitGame();

    /**
     * 关闭loading框
     */
    void dismissLoading();
}
