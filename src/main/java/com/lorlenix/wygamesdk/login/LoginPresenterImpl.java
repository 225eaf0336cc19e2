/*
 * Runs the login flow: it picks the opening screen, logs in with the stored account, and after
 * success sends the user to phone binding, real-name verification or out of the login UI. login
 * sends the request through the model, and its Observer parses the reply. handleLoginResult then
 * saves the account, tells the game through SdkCore.loginCallback, and folds the server's actions
 * into one action string that selects the next view call. Login state is shared with the rest of
 * the SDK through the static fields ApiConfig.token and ApiConfig.account.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResulLoginActions;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.ResponseBody;

public class LoginPresenterImpl implements LoginContract.LoginPresenter {
    private LoginContract.LoginContractView view;
    private LoginContract.LoginModel model;

    public LoginPresenterImpl(LoginContract.LoginContractView loginContractView, LoginContract.LoginModel loginModel) {
        this.view = loginContractView;
        this.model = loginModel;
        // The presenter registers itself with the view here, so callers that write new
        // LoginPresenterImpl(view, model) without keeping the result still leave the view holding
        // it.
        this.view.setPresenter(this);
    }

    /**
     * 通知cp游戏登录成功
     *
     * @param accountInfo 登录者信息
     */
    private void notifyLoginSuccess(AccountInfo accountInfo) {
        // With no callback registered, the game is not told and ApiConfig.account is left
        // unchanged.
        if (SdkCore.loginCallback != null) {
            ApiConfig.account = accountInfo.getAccount();
            LoginInfo loginInfo = new LoginInfo(accountInfo.getUid(), accountInfo.getToken());
            SdkCore.loginCallback.onSuccess(loginInfo);
        }
    }

    /**
     * 处理登录结果
     *
     * @param accountInfo        用户信息
     * @param resultLoginBody    登录结果
     */
    private void handleLoginResult(AccountInfo accountInfo, ResultLoginBody resultLoginBody) {
        // The loading box is closed first so the next screen is not covered; ApiConfig.token then
        // takes the token the server just returned.
        view.dismissLoading();
        ApiConfig.token = accountInfo.getToken();

        // 保存登录账号
        model.saveAccount(accountInfo);
        // 通知cp游戏登录成功
        notifyLoginSuccess(accountInfo);

        // 处理实名认证和绑定手机结果
        List<ResulLoginActions> actionsList = resultLoginBody.getActions();
        // Stays empty when the reply has no actions, which falls to the default case and closes
        // the login UI.
        String curAction = "";
        // 1、判断绑定手机和实名认证的强制建议（mobile、real_name）是否为同时存在
        if (actionsList != null && actionsList.size() > 0) {
            String mobile = "";
            String real_name = "";
            // Entries of other types are ignored, and a repeated type overwrites the earlier
            // entry's value; force "1" turns mobile into mobile_must and real_name into
            // real_name_must.
            for (ResulLoginActions action : actionsList) {
                if (action.getType().equals("mobile")) {
                    mobile = "mobile";
                    // 手机提示强制程度
                    if (action.getForce().equals("1")) {
                        mobile = "mobile_must";
                    }
                } else if (action.getType().equals("real_name")) {
                    real_name = "real_name";
                    // 实名认证提示强制程度
                    if (action.getForce().equals("1")) {
                        real_name = "real_name_must";
                    }
                }
            }
            // 2、组合两个动作
            if (!mobile.equals("") && !real_name.equals("")) {
                curAction = mobile + "&" + real_name;
            } else if (mobile.equals("") && real_name.equals("")) {
                curAction = "";

            } else {
                curAction = mobile + real_name;

            }
        }
        // Real-name alone opens verification directly, and every case with a forced phone binding
        // always asks to bind. The optional binding cases check the no-remind setting first.
        switch (curAction) {
            case "real_name":
                view.showRealName(accountInfo, false);
                break;
            case "real_name_must":
                view.showRealName(accountInfo, true);
                break;
            case "mobile":
                // When the user chose not to be reminded, the ask-bind screen returns only once
                // 24*60*60*1000 = 86,400,000 ms (one day) have passed since
                // key_no_remind_again_time; within that day a lone mobile action closes the login
                // UI.
                if (ConfigStore.getInstance().getBoolean(AppContext.getString(AppContext.getId("key_no_remind_again", "string")),
                        false)) {
                    long lastRemindTime =
                            ConfigStore.getInstance().getLong("key_no_remind_again_time");
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastRemindTime >= 24 * 60 * 60 * 1000) {
                        view.showAskBindPhone(accountInfo, "mobile");
                    } else {
                        view.quitGame();
                    }
                } else {
                    view.showAskBindPhone(accountInfo, "mobile");
                }
                break;
            case "mobile&real_name":
                if (ConfigStore.getInstance().getBoolean(AppContext.getString(AppContext.getId("key_no_remind_again", "string")),
                        false)) {
                    long lastRemindTime = ConfigStore.getInstance().getLong("key_no_remind_again_time");
                    long curTime = System.currentTimeMillis();
                    // Inside the no-remind day the phone prompt is skipped and optional real-name
                    // verification opens instead.
                    if (curTime - lastRemindTime >= 24 * 60 * 60 * 1000) {
                        view.showAskBindPhone(accountInfo, "mobile&real_name");
                    } else {
                        view.showRealName(accountInfo, false);
                    }
                } else {
                    view.showAskBindPhone(accountInfo, "mobile&real_name");
                }
                break;
            case "mobile&real_name_must":
                if (ConfigStore.getInstance().getBoolean(AppContext.getString(AppContext.getId("key_no_remind_again", "string")),
                        false)) {
                    long lastRemindTime =
                            ConfigStore.getInstance().getLong("key_no_remind_again_time");
                    long curTime = System.currentTimeMillis();
                    // Same one-day rule, but skipping the prompt opens real-name verification with
                    // isCoerce true.
                    if (curTime - lastRemindTime >= 24 * 60 * 60 * 1000) {
                        view.showAskBindPhone(accountInfo, "mobile&real_name_must");

                    } else {
                        view.showRealName(accountInfo, true);
                    }
                } else {
                    view.showAskBindPhone(accountInfo, "mobile&real_name_must");
                }
                break;
            case "mobile_must":
                view.showAskBindPhone(accountInfo, "mobile_must");
                break;
            case "mobile_must&real_name":
                view.showAskBindPhone(accountInfo, "mobile_must&real_name");
                break;
            case "mobile_must&real_name_must":
                view.showAskBindPhone(accountInfo, "mobile_must&real_name_must");
                break;
            // An empty or unmatched action string closes the login UI, after success has already
            // been reported to the game.
            default:
                view.quitGame();
                break;
        }
    }

    /**
     * 使用用户账号和密码自动登录
     *
     * @param accountInfo            用户信息
     * @param loginType 登录方式
     */
    protected void login(final AccountInfo accountInfo, String loginType) {
        // The stored password and the given loginType are sent; the same accountInfo object is
        // filled in on success and passed back to the view on failure.
        model.login(accountInfo.getAccount(), accountInfo.getPwd(), loginType, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                try {
                    // Any exception while reading or parsing the body, including a null status,
                    // lands in the catch below and takes the same failure path.
                    ResultLoginBody loginBody = JsonUtils.fromJson(ResponseBodyUtils.readString(responseBody), ResultLoginBody.class);
                    if (loginBody != null) {
                        // Only status ok with a user object counts as success; the phone is reset
                        // to empty before the account is saved.
                        if (loginBody.getStatus().equals("ok")) {
                            if (loginBody.getUser() != null) {
                                accountInfo.setUid(loginBody.getUser().getId());
                                accountInfo.setToken(loginBody.getUser().getToken());
                                accountInfo.setPhone("");
                                handleLoginResult(accountInfo, loginBody);
                            } else {
                                // 登录失败，请检查网络后重新登录
                                view.showToast(AppContext.getString(AppContext.getId("login_fail_please_check_network", "string")));
                                // On every failure the loading box is closed and the
                                // switch-account screen opens for the same account, so the user
                                // can retry by hand.
                                view.dismissLoading();
                                view.showSwitchAccount(accountInfo);
                            }
                        } else {
                            // The server's errmsg is shown as the toast and also logged.
                            view.showToast(loginBody.getErrmsg());
                            view.dismissLoading();
                            view.showSwitchAccount(accountInfo);
                            LogUtils.logError(loginBody.getErrmsg());
                        }
                    } else {
                        // 登录失败，请检查网络后重新登录
                        view.showToast(AppContext.getString(AppContext.getId("login_fail_please_check_network", "string")));
                        view.dismissLoading();
                        view.showSwitchAccount(accountInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // 登录失败，请检查网络后重新登录
                    view.showToast(AppContext.getString(AppContext.getId("login_fail_please_check_network", "string")));
                    view.dismissLoading();
                    view.showSwitchAccount(accountInfo);
                }
            }

            // Transport errors get the same generic failure message and screen as an unreadable
            // reply.
            @Override
            public void onError(Throwable e) {
                // 登录失败，请检查网络后重新登录
                view.showToast(AppContext.getString(AppContext.getId("login_fail_please_check_network", "string")));
                view.dismissLoading();
                view.showSwitchAccount(accountInfo);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void checkAccount() {
        // 1、本地无账号，显示欢迎登录界面
        if (model.hasNoAccount()) {
            view.showFirstLogin();

            // 2、本地有账号，延时自动登录
        } else {
            // delayLogin posts autoLogin after a resource-defined delay, so autoLogin runs only
            // when a stored account exists.
            view.delayLogin();
        }
    }

    @Override
    public void autoLogin() {
        // 开始自动登录
        AccountInfo accountInfo = model.getAccount();
        // The login type comes from the string resource login_type_check_token, and
        // ApiConfig.token is set from the stored token before the request is sent.
        String loginType = AppContext.getString(AppContext.getId("login_type_check_token", "string"));
        ApiConfig.token = accountInfo.getToken();
        login(accountInfo, loginType);
    }

    @Override
    public void loadSwitchAccount() {
        // 获取本地账号信息
        AccountInfo accountInfo = model.getAccount();
        // Shows the switch screen for the first stored account without sending any request.
        view.showSwitchAccount(accountInfo);
    }

    @Override
    public void goChangePwd() {
        view.showChangePwd();
    }

    @Override
    public void goBindPhone() {
        view.showBindPhone();
    }
}
