/*
 * Defines the three roles of the SDK login screen: the presenter decides which screen comes next,
 * the model reads and writes stored accounts and sends the login request, and the view swaps
 * screens and shows toasts and the loading box. A presenter gets its view and model when it is
 * constructed and registers itself through the view's setPresenter. The view then calls presenter
 * methods such as autoLogin or loadSwitchAccount, and the presenter answers by calling view
 * methods back.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.AccountInfo;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public interface LoginContract {
    interface LoginPresenter extends BasePresenter {
        /**
         * 使用本地保存的账号自动登录
         */
        void autoLogin();

        /**
         * 读取登录过的账号信息
         */
        void loadSwitchAccount();

        /**
         * 显示修改密码界面
         */
        void goChangePwd();

        /**
         * 显示绑定手机界面
         */
        void goBindPhone();
    }

    interface LoginModel {
        /**
         * 保存用户信息
         *
         * @param accountInfo 用户信息
         */
        void saveAccount(AccountInfo accountInfo);

        /**
         * 本地数据库是否存在账号
         *
         * @return true：没有账号；false：有账号
         */
        boolean hasNoAccount();

        /**
         * 获取账号信息
         *
         * @return 账号信息
         */
        AccountInfo getAccount();

        /**
         * Sends account, pwd and loginType to the server; the reply is not returned but handed to
         * responseObserver, whose onNext or onError drives the next screen.
         */
        void login(String account, String pwd, String loginType, Observer<ResponseBody> responseObserver);
    }

    interface LoginContractView extends BaseView<LoginPresenter> {
        /**
         * 显示首次登录界面，
         */
        void showFirstLogin();


        /**
         * 显示切换登录界面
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
         * 关闭登录界面SDK
         */
        void quitGame();

        /**
         * 关闭loading框
         */
        void dismissLoading();
    }
}
