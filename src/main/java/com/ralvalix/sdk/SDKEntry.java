/*
 * Serves as the facade the game calls. Each entry point stores the game's callback in a field,
 * then routes the request to the channel SDK or to AccountManager by Constants.useChannelSdk;
 * login, logout and pay also check whether channelName is "YYRHSDK". channelCallback receives the
 * channel SDK's results and forwards them to the stored callbacks, so the matching entry call must
 * run before the channel reports back. Activity lifecycle hooks go to the channel SDK when it is
 * used, otherwise to the floating menu. initSdk must run first because it assigns channelSdk and
 * accountManager.
 */
package com.ralvalix.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ralvalix.permission.PermissionCallback;
import com.ralvalix.permission.PermissionRequest;
import com.ralvalix.permission.PermissionResult;
import com.ralvalix.api.AccountApi;
import com.ralvalix.constant.Constants;
import com.ralvalix.util.PermissionChecker;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.LogUtil;
import com.ralvalix.util.ToastUtil;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.ralvalix.sdk.callback.PayCallback;
import com.ralvalix.sdk.callback.PayOrderCallback;
import com.ralvalix.sdk.callback.RealNameMsgCallback;
import com.ralvalix.ui.SdkDialog;
import com.yythird.base.ChannelSdkCallback;
import com.yythird.sdk.ChannelSDK;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SDKEntry {
    /**
     * Set by login and read by channelCallback for channel login and real-name reporting; it is
     * null until login runs.
     */
    private Activity activity;

    /**
     * Both stay null until initSdk, and every routing method dereferences them.
     */
    private ChannelSDK channelSdk = null;// 渠道的SDK
    private AccountManager accountManager = null;//YY的SDK

    //回调
    public InitCallback initCall;//初始化回调
    /**
     * Set by login; AccountManager.onLoginSuccess and AccountApi.loginChannel report through it.
     */
    public LoginCallback loginCall;//登录回调
    public PayCallback payCall;//支付回调
    public LogoutCallback logoutCall;//登出回调
    public ExitCallback exitCall;//退出回调
    /**
     * Latest role creation time passed to uploadUserInfo. pay adds it to every order as
     * role_ctime, so it is "" until uploadUserInfo has been called.
     */
    private String roleCtime = "";
    /**
     * Set by getRealNameInfo; the channel's failed real-name lookup reports false through it.
     */
    public RealNameMsgCallback realNameMsgCallback;


    /**
     * SDK的实例
     */
    private static volatile SDKEntry instance = null;

    /**
     * 私有的构造方法，阻止被外部实例化
     */
    private SDKEntry() {
    }

    /**
     * SDKEntry的唯一实例
     * 使用__synchronized__保证多线程共享资源的唯一化
     */
    public static SDKEntry getSdkInstance() {
        // Because instance is volatile, other threads see a fully constructed object once this
        // check passes, and the lock is taken only while it is still null.
        if (instance == null) {
            synchronized (SDKEntry.class) {
                if (instance == null) {
                    instance = new SDKEntry();
                }
            }
        }
        return instance;
    }

    //渠道的回调，最终会收到三方的回调方法后再调用SDK的回调方法
    public ChannelSdkCallback channelCallback = new ChannelSdkCallback() {

        /**
         * 渠道初始化的回调，最终会调用这里的回调方法
         * @param isSuccess 是否初始化成功
         * @param msg 返回的信息
         */
        @Override
        public void onInitCallback(boolean isSuccess, String msg) {
            // On success, msg is passed where the init callback expects the game name.
            if (isSuccess) {
                initCall.onInitSuccess(msg);
            } else {
                initCall.onInitFailed(msg);
            }
        }

        /**
         * 渠道SDK登录的回调，最终会调用这里的回调方法
         */
        @Override
        public void onLoginChannelCallback(String token) {
            // The channel token is exchanged through AccountApi using the activity stored by
            // login, and the result goes to loginCall.
            AccountApi.loginChannel(activity,token,loginCall);
        }

        //退出游戏的回调接口
        @Override
        public void onExiGameCallback(boolean isExit, String msg) {
            // Forwards to the callback stored by exitGame.
            exitCall.onExit(isExit);
        }

        //渠道SDK退出登录的回调
        @Override
        public void onLogOutCallback(String msg) {
            // Forwards to the callback stored by setSDKLogoutListener.
            logoutCall.onLogoutSuccess();
        }

        //渠道SDK支付的回调
        @Override
        public void onPayFinishCallback(boolean isSuccess, String msg) {
            // Forwards to the callback stored by pay.
            if (isSuccess) {
                payCall.onPaySuccess(msg);
            } else {
                payCall.onPayFailed(msg);
            }
        }

        @Override
        public void onPayExtParamCallback(HashMap<String, String> params, String baseUrl) {
            // Forwards the channel's extra pay parameters and base URL to AccountApi.
            AccountApi.sendUrlMessage(params, baseUrl);
        }

        /**
         * 设置渠道标识值的回调
         * @param channelTag 渠道标识值
         */
        @Override
        public void onSetChannelTagCallback(String channelTag) {
            // login, logout and pay compare this tag with "YYRHSDK" to decide whether to use the
            // in-house flow under a channel build.
            Constants.channelName = channelTag;
        }

        @Override
        public void onGetChannelRealNameCallback(boolean isSuccess, String reportType, String token) {
            // Success reports the channel's real-name record through AccountApi; failure answers
            // the waiting caller with false and an empty message.
            if (isSuccess) {
                AccountApi.reportRealNameRecord(activity,reportType,token);
            }else{
                realNameMsgCallback.onLoadRealNameMsg(false, "");
            }

        }

    };

    /**
     * SDK初始化
     */
    public void initSdk(final Activity activity, InitCallback callback, final boolean logOutFlag) {
        // The callback is stored before SDKInit so the channel's init result can reach it. SDKInit
        // runs on every start, before the Constants.init that AccountManager.init performs.
        initCall = callback;
        channelSdk = ChannelSDK.getInstance();
        accountManager = AccountManager.getInstance(activity);

        channelSdk.SDKInit(activity, channelCallback);

        // The asset is only opened to test that it exists; it is never read. A missing asset
        // throws, leaves the stream null and skips the welcome dialog.
        InputStream inputStream = null;
        try {
            inputStream = activity.getAssets().open("yyrh_start_image.jpg");
        } catch (IOException e) {

        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {

            }
            SdkDialog startDialog = new SdkDialog(activity, ResourceUtil.getStyleId(activity, "yyrh_welcome_dialog"));
            startDialog.show();
        }

        // AccountManager.init runs right away when granted, or after the permission request
        // returns whatever its results. A status matching neither case skips init entirely.
        final int readPhoneStorageStatus = PermissionChecker.checkPermission(activity, 2);
        switch (readPhoneStorageStatus) {
            case PackageManager.PERMISSION_DENIED:
                String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionRequest.with(activity).permissions(permissions).request(new PermissionCallback() {
                    @Override
                    public void onResult(Map<String, PermissionResult> results) {
                        accountManager.init(activity, logOutFlag);
                    }
                });
                break;
            case PackageManager.PERMISSION_GRANTED:
                SDKEntry.this.accountManager.init(activity, logOutFlag);
                break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Must be called from the activity's own permission-result method so PermissionRequest can
        // deliver results to the callback registered in initSdk.
        PermissionRequest.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * SDK登录
     */
    public void login(Activity activity, LoginCallback logCall) {
        // Stored so the channel login callback can reach an activity.
        this.activity = activity;
        loginCall = logCall;
        // Channel builds tagged "YYRHSDK" and non-channel builds both use the in-house login
        // dialog; other channels log in through the channel SDK.
        if (Constants.useChannelSdk) {

            if (Constants.channelName.equals("YYRHSDK")) {
                LogUtil.log("sdk loginWithYY start,channel is YYRHSDK");
                accountManager.showLoginDialog(activity);
            } else {

                channelSdk.SDKLogin(activity, channelCallback);
            }
        } else {
            LogUtil.log("sdk loginWithYY start");
            accountManager.showLoginDialog(activity);
        }


    }

    /**
     * SDK注销
     */
    public void logout() {
        LogUtil.log("logout");
        // The channel path reports back through onLogOutCallback; the in-house path reports
        // directly from AccountManager.logout.
        if (Constants.useChannelSdk) {
            if (Constants.channelName.equals("YYRHSDK")) {
                accountManager.logout();
            } else {
                channelSdk.SDKLogout();
            }
        } else {
            accountManager.logout();
        }
    }


    //退出界面
    public void exitGame(Activity activity, ExitCallback callback) {
        LogUtil.log("exitGame");
        exitCall = callback;
        // The channel's answer comes back through onExiGameCallback; otherwise the in-house dialog
        // reports exit.
        if (Constants.useChannelSdk) {
            channelSdk.SDKExit(activity, channelCallback);
        } else {
            accountManager.showExitDialog(activity);
        }
    }

    /**
     * 要执行的Activity的必须执行的方法
     */
    public void sdkOnCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.log("sdk onCreate");
        // Unlike the other hooks, onCreate is forwarded even when useChannelSdk is off.
        ChannelSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public void sdkOnRestart(Activity activity) {
        LogUtil.log("sdk onRestart");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onRestart(activity);
        }
    }

    public void sdkOnStart(Activity activity) {
        LogUtil.log("sdk OnStart");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onStart(activity);
        }
    }

    public void sdkOnResume(Activity activity) {
        LogUtil.log("sdk OnResume");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onResume(activity);
        } else {

            // Without a channel SDK, resume and pause only show and hide the floating menu.
            accountManager.resumeFloatMenu(activity);
        }
    }

    public void sdkOnPause(Activity activity) {
        LogUtil.log("sdk OnPause");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onPause(activity);
        } else {
            accountManager.pauseFloatMenu(activity);
        }
    }

    public void sdkOnStop(Activity activity) {
        LogUtil.log("sdk OnStop");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onStop(activity);
        }
    }

    public void sdkOnDestroy(Activity activity) {
        LogUtil.log("sdk OnDestroy");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onDestroy(activity);
        } else {
            // Without a channel SDK, destroy removes the floating menu.
            accountManager.onDestroy(activity);
        }
    }

    public void sdkOnNewIntent(Activity activity, Intent intent) {
        LogUtil.log("sdk OnNewIntent");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onNewIntent(activity, intent);
        }
    }


    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        LogUtil.log("sdk onWindowFocusChanged");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.log("sdk onConfigurationChanged");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onConfigurationChanged(newConfig);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        LogUtil.log("sdk onActivityResult");
        if (Constants.useChannelSdk) {
            ChannelSDK.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        }
    }

    public void uploadUserInfo(final String dataType, final Activity activity, final String serverID, final String serverName, final String levelName, final String userRoleName, final String roleID, final String balance, final String partyName, final String vipLevel, final String gender, final String professionId, final String profession, final String roleCreateTime) {
        LogUtil.log("sdk uploadUserInfo");
        // Stored before validation, so even a rejected upload updates the time later sent with pay
        // orders.
        roleCtime = roleCreateTime;
        // Every field except dataType must be non-empty. If any is empty, the upload is only
        // logged and nothing is reported.
        if (StringUtil.isEmpty(serverID) ||
                StringUtil.isEmpty(serverName) ||
                StringUtil.isEmpty(levelName) ||
                StringUtil.isEmpty(userRoleName) ||
                StringUtil.isEmpty(roleID) ||
                StringUtil.isEmpty(balance) ||
                StringUtil.isEmpty(partyName) ||
                StringUtil.isEmpty(vipLevel) ||
                StringUtil.isEmpty(roleCreateTime) ||
                StringUtil.isEmpty(profession) ||
                StringUtil.isEmpty(gender) ||
                StringUtil.isEmpty(professionId)) {
            LogUtil.log("上传参数有空值，请检查");
        } else {
            if (Constants.useChannelSdk) {
                channelSdk.SDKUploadInfo(dataType, activity, serverID, serverName, levelName, userRoleName, roleID, balance, partyName, vipLevel, gender, professionId, profession, roleCreateTime);
            }
            // The in-house report always runs after validation, and after the channel report when
            // a channel is used.
            accountManager.uploadUserInfo(dataType, activity, serverID, serverName, levelName, userRoleName, roleID, balance, partyName, vipLevel, gender, professionId, profession, roleCreateTime);
        }

    }

    public void pay(HashMap<String, Object> orderParams, final PayCallback pCallBack, final Activity activity) {
        payCall = pCallBack;
        LogUtil.log("payOrderInit");

        // Writes into the caller's map before the login check, so the map is changed even when pay
        // returns early.
        orderParams.put("role_ctime", roleCtime);
        // With no logged-in uname, a toast is shown and no pay callback fires.
        if (Constants.uname.equals("")) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_login2pay")));
            return;
        }
        AccountApi.createPayOrder(orderParams, activity, new PayOrderCallback() {
            //支付订单
            @Override
            public void onPaySuccess(HashMap<String, Object> params) {
                // Once the order exists, a channel pay runs only when sdkPay is set and the tag is
                // not "YYRHSDK". Otherwise the order's "url" entry opens in a web dialog.
                if (Constants.sdkPay) {
                    if (Constants.channelName.equals("YYRHSDK")) {
                        LogUtil.log("sdk pay start,channel is YYRHSDK");
                        accountManager.openWebUrl(activity, params);
                    } else {
                        channelSdk.SDKPay(activity, params, channelCallback);
                    }
                } else {
                    accountManager.openWebUrl(activity, params);
                }
            }

            @Override
            public void onPayFailed(String msg) {
                // Reports to the callback passed in, which is the same object just stored in
                // payCall.
                pCallBack.onPayFailed(msg);
            }
        });

    }

    public void setSDKLogoutListener(Activity activity, final LogoutCallback callback) {
        LogUtil.log("SDKLogoutListener");
        logoutCall = callback;
        if (Constants.useChannelSdk) {
            // The channel listener is registered only for channel builds; otherwise
            // AccountManager.logout calls logoutCall directly.
            channelSdk.setSDKLogoutListener(activity, channelCallback);
        }


    }

    public void getRealNameInfo(Activity activity, final RealNameMsgCallback callback) {
        realNameMsgCallback = callback;
        // Uses the same toast string resource as pay when no login token exists, and then no
        // callback fires.
        if (StringUtil.isBlank(Constants.loginToken)) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_login2pay")));
        } else {
            if (Constants.useChannelSdk) {
                // A cached real-name result is returned at once; otherwise the channel is asked
                // and its answer arrives through onGetChannelRealNameCallback.
                if (StringUtil.isBlank(Constants.realNameInfo)) {
                    //渠道实名信息
                    ChannelSDK.getInstance().onGetChannelRealNameInfo(activity);
                } else {
                    realNameMsgCallback.onLoadRealNameMsg(true, Constants.realNameInfo);
                }
            } else {
                // Non-channel builds answer from the result stored in Constants by AccountManager.
                AccountManager.getInstance(activity).loadRealName(activity, callback);
            }
        }


    }
}
