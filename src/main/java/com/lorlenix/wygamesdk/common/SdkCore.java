/*
 * Holds the SDK's shared session state in static fields and does the work behind the public calls:
 * initialization, the login dialog, the login and pay callbacks, account switching, logout, role
 * reporting and the float ball. Login is gated on initSuccess, while pay, logout, switching and
 * role reporting are gated on loggedIn, which loginCallback sets and logout or switchAccount
 * clear. The login dialog and the float ball take turns: opening the dialog sets
 * InitActivity.floatBallVisible to false and hides the ball, and closing it sets the flag back and
 * shows the ball.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.ball.FloatBallManager;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo.ResultSendRoleInfoBody;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.pay.PayActivity;
import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.ForegroundMonitor;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ParamsBuilder;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;

import okhttp3.ResponseBody;

public final class SdkCore {
    /**
     * Set true by loginCallback.onSuccess and false on login failure, logout and account switch;
     * pay, logout, switchAccount and commitRoleInfo check it before doing anything.
     */
    static boolean loggedIn;
    /**
     * Must be true before login opens the dialog; otherwise login only shows a toast.
     */
    static boolean initSuccess;

    private static boolean initInProgress = false;
    public static boolean testMode = false;

    /**
     * While true, pay refuses new orders with a toast; resumePayment clears it when its delayed
     * relaunch runs.
     */
    public static boolean paying = false;
    /**
     * Sent as the extra to the relaunched PayActivity; resumePayment skips the relaunch when it is
     * empty.
     */
    public static String payPayload = "";          //重试用

    /**
     * Activity the login dialog attaches to; initSdk and login overwrite it, so it tracks the most
     * recent caller.
     */
    public static Activity currentActivity;
    private static LoginViewDialogFrame loginDialog;
    /**
     * Created on the first successful login and released by destroyFloatBall; show, hide and
     * notify do nothing while it is null.
     */
    private static FloatBallManager floatBall;

    public static ICallBack<String> initCallback = new InitResultCallback();
    /**
     * Records the uid, marks the session logged in and brings up the float ball before forwarding
     * to the game's listener, so that state is ready when the game's handler runs; the success
     * counter rises even when no listener is set.
     */
    public static ICallBack<LoginInfo> loginCallback = new ICallBack<LoginInfo>() {
        @Override
        public void onSuccess(LoginInfo data) {
            ApiConfig.uid = data.getUid();
            loggedIn = true;
            showFloatBallAfterLogin();
            if(InitActivity.initFlag){

            }
            if (WyGame.sIResultLoginInfo != null){
                WyGame.sIResultLoginInfo.onSuccess(data);
            }
            WyGame.sLoginSuccessTimes++;
            Log.i("WkGameTimes", "登录成功次数: " + WyGame.sLoginSuccessTimes);
        }

        @Override
        public void onFail(String desc) {
            // Clears only the session flag; the ApiConfig user data is wiped by logout and
            // switchAccount, not here.
            loggedIn = false;
            if (WyGame.sIResultLoginInfo != null){
                WyGame.sIResultLoginInfo.onFail(desc);
            }
        }
    };
    /**
     * Only forwards to the game's pay listener and changes no SDK state, paying included.
     */
    public static ICallBack<String> payCallback = new ICallBack<String>() {
        @Override
        public void onSuccess(String data) {
            if (WyGame.sIResultPay != null)   WyGame.sIResultPay.onSuccess(data);
        }

        @Override
        public void onFail(String desc) {
            if (WyGame.sIResultPay != null)   WyGame.sIResultPay.onFail(desc);
        }
    };

    /**
     * 显示悬浮球
     */
    public static void showFloatBall() {
        // The disabled config flag overrides any request, and nothing appears before a first login
        // has created the ball.
        if (ApiConfig.floatBallDisabled) return;
        if (floatBall != null) {
            floatBall.setVisible(true);
        }
    }

    /**
     * 隐藏悬浮球
     */
    public static void hideFloatBall() {
        if (floatBall != null) {
            floatBall.setVisible(false);
        }
    }

    public static void destroyFloatBall() {
        if (floatBall != null) {
            floatBall.destroy();
            // Dropping the reference after destroy makes the next successful login build a new
            // ball rather than reuse the destroyed one.
            floatBall = null;
        }
    }


    public static void notifyFloatBall() {
        if (floatBall != null) {
            floatBall.showNotification();
        }
    }

    public static void openLoginDialog() {
        showLoginDialog("");
    }

    public static void openLoginDialogAgain() {
        showLoginDialog("");
    }

    protected static void pay(Activity activity, PaymentInfo paymentInfo) {
        // Checked first, so while a payment is flagged in progress the user gets this toast
        // whether or not they are logged in.
        if (paying){
            ToastUtils.show("支付中，请稍后再试");
            return;
        }

        if (!loggedIn) {
            ToastUtils.show(AppContext.getString(AppContext.getResId("please_login_first", "string")));
            return;
        }

        // PayActivity builds the intent from the order itself; this path does not touch payPayload
        // or paying.
        activity.startActivity(PayActivity.createIntent(activity, paymentInfo));
    }

    public static void closeLoginDialog() {
        // Clearing the flag lets the next showLoginDialog call open a dialog again, even when
        // loginDialog is already null.
        LoginViewDialogFrame.isDialogVisible = false;
        if (loginDialog != null) {
            loginDialog.destroyInstance();
            loginDialog = null;
        }

        // Setting the flag before showing keeps the foreground watcher from showing the ball
        // again.
        InitActivity.floatBallVisible = true;
        showFloatBall();

        // 关闭登录窗之后，显示悬浮球
    }


    protected static void logout() {
        // Only a logged-in session is torn down; calling logout again just shows the please-login
        // toast.
        if (loggedIn) {
            loggedIn = false;
            clearUserData();
            hideFloatBall();

            ToastUtils.show(AppContext.getString(AppContext.getResId("please_login_exit", "string")));
        } else {
            ToastUtils.show(AppContext.getString(AppContext.getResId("please_login_first", "string")));

        }
    }


    private static void openLoginDialogOnSwitch() {
        showLoginDialog("");
    }

    /**
     * 切换账号
     */
    protected static void switchAccount() {
        // The ball is not hidden here; showLoginDialog hides it when it opens the dialog, but not
        // if a dialog is already open.
        if (loggedIn) {
            loggedIn = false;
            clearUserData();
            openLoginDialogOnSwitch();
        } else {
            ToastUtils.show(AppContext.getString(AppContext.getResId("please_login_first", "string")));
        }
    }

    public static void resumePayment(final Activity activity) {
        // Both conditions are needed, so a flagged payment with an empty payload is left alone.
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread from onResume; the relaunch comes 700 ms later.
        if (paying && !TextUtils.isEmpty(payPayload)){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared when the delayed task runs, not when it is posted, so only resumes
                    // after that point skip the relaunch.
                    paying = false;
                    Intent intent = new Intent(activity, PayActivity.class);
                    intent.putExtra("", payPayload);
                    activity.startActivity(intent);
                }
            }, 700);
        }
    }

    /**
     * 上报角色信息
     * @param roleInfo 角色数据
     */
    protected static void commitRoleInfo(final RoleInfo roleInfo) {
        // When logged out, no request is sent and only a toast is shown.
        if (loggedIn) {
            RetrofitUtils.getInstance().sendRoleInfo(ParamsBuilder.getInstance().buildRoleInfoParams(roleInfo), new Observer<ResponseBody>() {
                @Override
                public void onComplete() {
                }

                // Network errors are dropped without notice, so the game learns nothing either
                // way.
                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(ResponseBody body) {
                    try {
                        // Parse errors, and a null status that makes equals throw, end in the
                        // catch below; the role text is stored only in the test environment.
                        ResultSendRoleInfoBody result = JsonUtils.fromJson(ResponseBodyUtils.readString(body), ResultSendRoleInfoBody.class);
                        if (result != null && result.getStatus().equals("")
                                && ApiConfig.environment.equals("test")) {
                            ApiConfig.roleInfoText = "name:" + roleInfo.getRoleName() + "" + roleInfo.getRoleId()
                                    + "" + roleInfo.getRoleLev();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }
            });
        } else {
            ToastUtils.show(AppContext.getString(AppContext.getResId("please_login_first", "string")));
        }
    }

    /**
     * 登录
     *
     * @param activity 当前登录的Activity
     */
    protected static void login(Activity activity){
        // Stored even when init has not succeeded, so a later dialog opened by switchAccount uses
        // this activity.
        currentActivity = activity;
        if (initSuccess) {
            showLoginDialog("");
        } else {
            ToastUtils.showLong("");
        }
    }

    /**
     * 退出
     *
     * @param activity 当前调用退出的Activity
     */
    protected static void showExitDialog(Activity activity) {
        CustomDialog.customDialogExitGameUtils(activity);
    }

    /**
     * 初始化
     *
     * @param appId   应用id
     * @param appSecret 应用密钥
     */
    
    protected static void initSdk(String appId, String appSecret, Activity activity){
        currentActivity = activity;
        // Both values must be non-empty. They are then kept in ApiConfig for this process and in
        // ConfigStore under WY_APP_ID and WY_APP_SECRET, and InitActivity is started to carry on
        // initialization.
        if (!TextUtils.isEmpty(appId)
                && !TextUtils.isEmpty(appSecret)) {
            ApiConfig.appId = appId;
            ConfigStore.getInstance().putString("WY_APP_ID", ApiConfig.appId);
            ApiConfig.appSecret = appSecret;
            ConfigStore.getInstance().putString("WY_APP_SECRET", ApiConfig.appSecret);
            activity.startActivity(new Intent(activity, InitActivity.class));
            LogUtils.logInfo("WyGameHandler", "init: startActivity");
        } else {
            // On bad input nothing is stored; the toast and the log report which of the two values
            // was present, as true or false.
            ToastUtils.showLong("" + !TextUtils.isEmpty(appId) + "  " + !TextUtils.isEmpty(appSecret));
            LogUtils.logError("Failed init, passed parameter exception:"
                    + "appId is " + !TextUtils.isEmpty(appId)
                    + "  appSecret is " + !TextUtils.isEmpty(appSecret));
        }
    }

    /**
     * 切换账号 or 注销账号 时，需 清除基础数据
     */
    static void clearUserData() {
        // Resets the three identifiers held in ApiConfig; callers clear loggedIn themselves.
        ApiConfig.userId = "";
        ApiConfig.token = "";
        ApiConfig.uid = "";
    }

    private static void showFloatBallAfterLogin() {
        // Runs before the disabled check, so each successful login builds and registers a new
        // monitor even when the ball is disabled.
        setupForegroundWatcher();
        if (ApiConfig.floatBallDisabled)
            return;
        // The first login creates the ball through the manager; later logins reuse it.
        if (floatBall == null) {
            floatBall = FloatBallManager.getInstance().show();
        } else {
            floatBall.show();
        }
    }

    /**
     * 显示登录弹窗
     */
    private static void showLoginDialog(String openType) {
        // The static visibility flag turns repeat calls into no-ops while a dialog is open, and
        // only closeLoginDialog resets it; openType is passed straight to the dialog.
        if (!LoginViewDialogFrame.isDialogVisible) {
            LoginViewDialogFrame.isDialogVisible = true;
            if (loginDialog != null) loginDialog = null;
            loginDialog = LoginViewDialogFrame.getInstance();
            loginDialog.showLoginDialog(currentActivity, openType);
            // Lowering the flag lets closeLoginDialog or the foreground watcher bring the ball
            // back later.
            InitActivity.floatBallVisible = false;
            hideFloatBall();
        }
    }

    private static void setupForegroundWatcher() {
        ForegroundMonitor monitor = new ForegroundMonitor(AppContext.getContext());
        monitor.setListener(new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onForeground() {
                // Acts only when the ball is flagged hidden and raises the flag before showing, so
                // repeated foreground events do nothing until the flag is lowered again.
                if (!InitActivity.floatBallVisible) {
                    InitActivity.floatBallVisible = true;
                    showFloatBall();
                }
            }
        });
    }

}
