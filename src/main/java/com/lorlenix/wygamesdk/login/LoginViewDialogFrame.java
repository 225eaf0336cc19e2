/*
 * Hosts the login screens in a full-screen, non-cancelable DialogFragment kept as a single shared
 * instance. The caller gets the instance and calls showLoginDialog with an open type. onCreate
 * then builds a LoginPresenterImpl with a LoginModelImpl and acts on that type. The presenter
 * answers through the show methods, each of which puts a new fragment and its arguments into
 * content_fl through the child fragment manager. quitGame closes the dialog through SdkCore and
 * drops the instance, so the next getInstance starts with fresh state.
 */
package com.lorlenix.wygamesdk.login;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.first.FirstLoginModel;
import com.lorlenix.wygamesdk.login.first.FirstLoginPresenter;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneModel;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhonePresenter;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountModel;
import com.lorlenix.wygamesdk.login.second.select.SwitchAccountPresenter;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdModel;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdPresenter;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.LoggingInDialog;

public class LoginViewDialogFrame extends DialogFragment implements LoginContract.LoginContractView {
    private LoginContract.LoginPresenter presenter;
    /**
     * Shared by getInstance, showLoginDialog and destroyInstance; volatile so the double-checked
     * lock in getInstance sees a fully built object.
     */
    private static volatile LoginViewDialogFrame instance;        // 自己
    public static boolean isDialogVisible = false;            // 登录框已显示？
    private Handler handler = new Handler();
    /**
     * Posted by delayLogin and removed in onDestroy, so a closed dialog never starts a login.
     */
    private Runnable delayedLoginTask = new Runnable() {
        @Override
        public void run() {
            presenter.autoLogin();
        }
    };
    private LoggingInDialog loggingInDialog;            // 登录进度框
    private Activity activity;

    private boolean isFirstLoginShown = false;        // 显示欢迎登其界面了？
    private boolean isChangePwdShown = false;        // 显示修改密码界面了？
    private boolean isBindPhoneShown = false;        // 显示绑定手机界面了？

    /**
     * Set by showLoginDialog and read in onCreate; if it is still empty there, an error is shown
     * and no screen loads.
     */
    private String openType = "";                        // 打开方式，

    private void switchFragment(Fragment fragment) {
        // The child fragment manager keeps the screens inside this dialog's layout; commit
        // schedules the replace rather than running it at once.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // 使用当前Fragment替换content_fl的控件
        fragmentTransaction.replace(AppContext.getId("content_fl", "id"), fragment);
        // 提交事务
        fragmentTransaction.commit();
    }

    private void handleOpenType(String openType) {
        LoginModelImpl loginModel = new LoginModelImpl();
        // The presenter constructor calls setPresenter on this view, which fills the presenter
        // field that the switch below uses.
        new LoginPresenterImpl(this, loginModel);

        // Example: "0" runs checkAccount, "1" loads the switch screen, and "2" and "3" open
        // change-password and bind-phone. Other numbers show an error and quit, while a
        // non-numeric string makes Integer.valueOf throw NumberFormatException.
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
                quitGame();
                break;
        }
    }

    public static LoginViewDialogFrame getInstance() {
        // The outer test skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from building two dialogs.
        if (instance == null) {
            synchronized (LoginViewDialogFrame.class) {
                if (instance == null) {
                    instance = new LoginViewDialogFrame();
                }
            }
        }

        return instance;
    }

    @Override
    public void showFirstLogin() {
        FirstLoginFragment firstLoginFragment = FirstLoginFragment.newInstance();
        FirstLoginModel loginModel = new FirstLoginModel();
        new FirstLoginPresenter(firstLoginFragment, loginModel);
        switchFragment(firstLoginFragment);
    }

    public void showLoginDialog(Activity activity, String openType) {
        // openType must be stored before show, because onCreate runs after the dialog is shown and
        // reads it to choose the first screen. show is called on the static instance, so
        // getInstance must have run first.
        this.openType = openType;

        if (activity != null) {
            this.activity = activity;
            instance.show(activity.getFragmentManager(), openType);
            // Not cancelable, so back presses and outside taps do not close the dialog.
            instance.setCancelable(false);
        } else {
            ToastUtils.showError("登录参数异常：activity is null.");
            LogUtils.logError("登录参数异常：activity is null.");
        }
    }

    @Override
    public void showSwitchAccount(AccountInfo accountInfo) {
        SwitchLoggedinAccountFragment fragment = SwitchLoggedinAccountFragment.newInstance();

        Bundle data = new Bundle();
        // Argument keys are string-resource values, so the receiving fragments must read them with
        // the same resources.
        data.putParcelable(AppContext.getString(AppContext.getId("key_account_info", "string")),
                accountInfo);
        fragment.setArguments(data);

        SwitchAccountModel switchModel = new SwitchAccountModel();
        new SwitchAccountPresenter(fragment, switchModel);

        switchFragment(fragment);
    }

    @Override
    public void showAskBindPhone(AccountInfo accountInfo, String realNameAction) {
        AskBindPhoneFragment askBindPhoneFragment = new AskBindPhoneFragment();

        Bundle data = new Bundle();
        data.putParcelable(AppContext.getString(AppContext.getId("key_account_info", "string")),
                accountInfo);
        // The bind-phone prompt receives the action string that handleLoginResult chose.
        data.putString(AppContext.getString(AppContext.getId("wy_real_name_action", "string")), realNameAction);
        askBindPhoneFragment.setArguments(data);

        switchFragment(askBindPhoneFragment);
    }

    @Override
    public void showRealName(AccountInfo accountInfo, boolean isCoerce) {
        RealNameFragment realNameFragment = new RealNameFragment();

        Bundle data = new Bundle();
        data.putParcelable(AppContext.getString(AppContext.getId("key_account_info", "string")),
                accountInfo);
        data.putBoolean(AppContext.getString(AppContext.getId("wy_is_coerce", "string")), isCoerce);
        realNameFragment.setArguments(data);

        switchFragment(realNameFragment);
    }

    @Override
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
        // The loading box opens here and is closed by the presenter when the login result or
        // failure arrives.
        showLoading();
        // The delay comes from the integer resource delayed_login_duration, taken in milliseconds
        // as postDelayed expects.
        handler.postDelayed(delayedLoginTask, AppContext.getInteger(AppContext.getId("delayed_login_duration", "integer")));
    }

    @Override
    public void showChangePwd() {
        ChangePwdFragment changePwdFragment = ChangePwdFragment.newInstance();

        ChangePwdModel model = new ChangePwdModel();
        new ChangePwdPresenter(changePwdFragment, model);

        switchFragment(changePwdFragment);
    }

    @Override
    public void showBindPhone() {
        BindPhoneFragment fragment = BindPhoneFragment.newInstance();
        // No stored account is read: uid, account and token come from the ApiConfig fields filled
        // after login, with empty password, login type and phone and the current time.
        AccountInfo accountInfo = new AccountInfo(ApiConfig.uid, ApiConfig.account, "", ApiConfig.token, "", "", System.currentTimeMillis());
        Bundle data = new Bundle();
        data.putParcelable(AppContext.getString(AppContext.getId("key_account_info", "string")),
                accountInfo);
        // "none" is passed as the action, unlike the ask-bind path, which passes the action chosen
        // after login.
        data.putString(AppContext.getString(AppContext.getId("wy_real_name_action", "string")), "none");
        fragment.setArguments(data);

        BindPhoneModel model = new BindPhoneModel();
        new BindPhonePresenter(fragment, model);

        switchFragment(fragment);
    }

    @Override
    public void quitGame() {
        SdkCore.closeLoginDialog();
        // Dropping the instance makes the next getInstance build a new dialog instead of reusing
        // this one.
        destroyInstance();
    }

    public void showLoading() {
        // A new box is created on each call, using the activity saved by showLoginDialog or
        // onAttach.
        loggingInDialog = new LoggingInDialog(activity);
        loggingInDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loggingInDialog != null && loggingInDialog.isShowing()) {
            loggingInDialog.dismiss();
        }
    }

    /**
     * 注销自己
     */
    public void destroyInstance() {
        if (instance != null) {
            instance.dismiss();
            instance = null;
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Keeps the attached activity for showLoading.
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frameless style with the FullScreenTheme style resource; it is set in onCreate so it
        // takes effect before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, AppContext.getId("FullScreenTheme", "style"));

        if (!TextUtils.isEmpty(openType)) {
            handleOpenType(openType);
        } else {
            ToastUtils.showError("登录参数异常：openType is null.");
            LogUtils.logError("登录参数异常：activity is null.");
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(delayedLoginTask);      // 关闭后不再自动登录
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(AppContext.getId("wy_activity_login", "layout"), container, false);
    }
}
