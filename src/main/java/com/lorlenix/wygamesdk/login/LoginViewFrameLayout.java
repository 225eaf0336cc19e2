/*
 * Hosts the same login screens as a FrameLayout instead of a dialog. The three-argument
 * constructor inflates the login layout into this view, keeps the activity, and acts on the open
 * type through a LoginPresenterImpl backed by LoginRepository. The presenter then calls the show
 * methods, which build each fragment with its arguments and place it in content_fl through
 * FragmentSwitcher and the activity's fragment manager. quitGame stops any pending auto-login and
 * closes the login UI through SdkCore.
 */
package com.lorlenix.wygamesdk.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.first.FirstLoginModel;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhonePresenter;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneModel;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountPresenter;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdPresenter;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdModel;
import com.lorlenix.wygamesdk.utils.FragmentSwitcher;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

public class LoginViewFrameLayout extends FrameLayout implements LoginContract.LoginContractView {
    public Activity activity;
    LoginContract.LoginPresenter presenter;
    public static boolean isDialogVisible = false;            // 登录框已显示？
    private Handler handler = new Handler();
    /**
     * Posted by delayLogin and removed by quitGame, so closing the login UI cancels a pending
     * auto-login.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.autoLogin();
        }
    };
    private LoggingInDialog loggingInDialog;            // 登录进度框

    private boolean isFirstLoginShown = false;        // 显示欢迎登其界面了？
    private boolean isChangePwdShown = false;        // 显示修改密码界面了？
    private boolean isBindPhoneShown = false;        // 显示绑定手机界面了？

    /**
     * The two constructors used for XML inflation leave activity null and load no screen.
     */
    public LoginViewFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginViewFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("ClickableViewAccessibility")
    public LoginViewFrameLayout(Context context, Activity activity, String openType) {
        this(context, null);

        // The layout is inflated first so content_fl exists, and activity is set before
        // handleOpenType because every show method uses activity.getFragmentManager.
        inflate(context, AppContext.getId("wy_activity_login", "layout"), this);

        this.activity = activity;
        handleOpenType(openType);
    }

    public void reset() {
    }

    private void handleOpenType(String openType) {
        LoginRepository loginModel = new LoginRepository();
        // Constructing the presenter sets this view's presenter field through setPresenter, which
        // the switch below relies on.
        new LoginPresenterImpl(this, loginModel);

        // Same mapping as the dialog: "0" to "3" open the check, switch, change-password and
        // bind-phone flows. Other numbers show an error and close the login UI, and a non-numeric
        // string throws NumberFormatException.
        switch (Integer.valueOf(openType)) {
            case 0:                            // 初次登陆，
                presenter.checkAccount();
                break;
            case 1:                            // 切换登录，
                presenter.loadSwitchAccount();
                break;
            case 2:                            // 修改密码，
                presenter.goChangePwd();
                break;
            case 3:                            // 绑定手机，
                presenter.goBindPhone();
                break;
            default:
                ToastUtils.showError("登录异常，请重启游戏");
                SdkCore.closeLoginDialog();
                break;
        }
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        FirstLoginModel loginModel = new FirstLoginModel();
        new FirstLoginPresenter(firstLoginFragment, loginModel);
        // Fragments go through the activity's own fragment manager, with content_fl as the
        // container.
        FragmentSwitcher.replaceFragment(activity.getFragmentManager(), firstLoginFragment, AppContext.getId("content_fl", "id"));
    }

    @Override
    public void showSwitchAccount(AccountInfo accountInfo) {
        SwitchLoggedinAccountFragment fragment = SwitchLoggedinAccountFragment.newInstance();

        Bundle data = new Bundle();
        // Arguments use string-resource values as keys, the same keys the dialog version uses for
        // these fragments.
        data.putParcelable(AppContext.getString(AppContext.getId("key_account_info", "string")),
                accountInfo);
        fragment.setArguments(data);

        SwitchAccountModel switchModel = new SwitchAccountModel();
        new SwitchAccountPresenter(fragment, switchModel);

        FragmentSwitcher.replaceFragment(activity.getFragmentManager(), fragment, AppContext.getId("content_fl", "id"));
    }

    @Override
    public void showAskBindPhone(AccountInfo accountInfo, String realNameAction) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();

        Bundle data = new Bundle();
        data.putParcelable(AppContext.getString(AppContext.getId("key_account_info", "string")),
                accountInfo);
        data.putString(AppContext.getString(AppContext.getId("wy_real_name_action", "string")), realNameAction);
        askBindPhoneFragment.setArguments(data);

        FragmentSwitcher.replaceFragment(activity.getFragmentManager(), askBindPhoneFragment, AppContext.getId("content_fl", "id"));
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();

        Bundle data = new Bundle();
        data.putParcelable(AppContext.getString(AppContext.getId("key_account_info", "string")),
                accountInfo);
        // isCoerce is passed under the wy_is_coerce key.
        data.putBoolean(AppContext.getString(AppContext.getId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(data);

        FragmentSwitcher.replaceFragment(activity.getFragmentManager(), realNameFragment, AppContext.getId("content_fl", "id"));
    }

    public void setPresenter(LoginContract.LoginPresenter loginPresenter) {
        this.presenter = loginPresenter;
    }

    /**
     * 显示Toast提示，
     *
     * @param text 提示内容，
     */
    @Override
    public void showToast(String text) {
        ToastUtils.show(text);
    }

    /**
     * 延时后自动登录，延时时长取自资源delayed_login_duration
     */
    @Override
    public void delayLogin() {
        // Unlike the dialog version, no loading box is shown before the delayed autoLogin.
        handler.postDelayed(delayedLoginTask, AppContext.getInteger(AppContext.getId("delayed_login_duration", "integer")));
    }

    @Override
    public void showChangePwd() {
        ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();

        ChangePwdModel model = new ChangePwdModel();
        new ChangePwdPresenter(changePwdFragment, model);

        FragmentSwitcher.replaceFragment(activity.getFragmentManager(), changePwdFragment, AppContext.getId("content_fl", "id"));
    }

    @Override
    public void showBindPhone() {
        BindPhoneFragment fragment = BindPhoneFragment.newInstance();
        // Built from the ApiConfig session fields, with empty password, login type and phone and
        // the current time, and sent with action "none".
        AccountInfo accountInfo = new AccountInfo(ApiConfig.uid, ApiConfig.account, "", ApiConfig.token, "", "", System.currentTimeMillis());
        Bundle data = new Bundle();
        data.putParcelable(AppContext.getString(AppContext.getId("key_account_info", "string")),
                accountInfo);
        data.putString(AppContext.getString(AppContext.getId("wy_real_name_action", "string")), "none");
        fragment.setArguments(data);

        BindPhoneModel model = new BindPhoneModel();
        new BindPhonePresenter(fragment, model);

        FragmentSwitcher.replaceFragment(activity.getFragmentManager(), fragment, AppContext.getId("content_fl", "id"));
    }

    @Override
    public void quitGame() {
        handler.removeCallbacks(delayedLoginTask);      // 关闭后不再自动登录
        // Closing goes through SdkCore; this view keeps no static instance to clear.
        SdkCore.closeLoginDialog();
    }

    @Override
    public void dismissLoading() {
        // Dismisses only a box that exists and is still showing, so repeated calls do nothing.
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
    }
}
