/*
 * Public entry point the game calls: each action method stores the game's result listener in a
 * static field and then delegates to SdkCore, whose callbacks read those fields to report back. A
 * later call replaces the stored listener, so only the latest one gets results. Most lifecycle
 * hooks only log. onStop and onResume together track whether the app left the foreground,
 * reporting a close time on leaving and an open time on return. onResume also lets SdkCore
 * relaunch a pending payment, and onDestroy releases the float ball.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;

import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.result.OnExitListener;
import com.lorlenix.wygamesdk.result.SwitchAccountListener;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.DeviceInfo;
import com.lorlenix.wygamesdk.utils.LogUtils;

public class WyGame {

    /**
     * Counts login calls for logging only; sLoginSuccessTimes is separate and is raised by SdkCore
     * on each successful login.
     */
    private static int sInvokeLoginTimes = 0;

    public static IResult<String> sIResultInit;
    public static IResult<LoginInfo> sIResultLoginInfo;
    public static IResult<String> sIResultPay;
    public static SwitchAccountListener sSwitchAccountListener;
    public static OnExitListener sOnExitListener;
    public static int sLoginSuccessTimes = 0;
    
    public static String getWyPackageId() {
        LogUtils.logError("getWyPackageId");
        return ApiConfig.packageId;
    }
    public static String getWyCampaignId() {
        LogUtils.logError("getWyCampaignId");
        return ApiConfig.campaignId;
    }

    /**
     * Starts true, so the first onResume reports no open; onStop sets it from the app-wide
     * foreground check rather than from this activity alone.
     */
    private static boolean isForeground = true;
    public static void onCreate(Activity activity){
        LogUtils.logError("onCreate: ");
    }

    public static void onStart(Activity activity){
        LogUtils.logError("onStart: ");
    }

    public static void onResume(Activity activity) {
        LogUtils.logError("onResume: ");
        // Reports an open time only after onStop saw the app go to the background, so moving
        // between the game's own activities sends nothing.
        if (!isForeground) {
            DeviceInfo.reportOpenCloseApp(String.valueOf(System.currentTimeMillis()), "");
            isForeground = true;
        }
        // Runs on every resume; SdkCore decides whether a pending payment needs relaunching.
        SdkCore.resumePayment(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtils.logError("onNewIntent: ");
    }

    public static void onPause(Activity activity){
        LogUtils.logError("onPause: ");
    }

    public static void onStop(Activity activity) {
        LogUtils.logError("onStop: ");
        // A stopped activity does not mean the app left the foreground, so the app-wide check
        // decides, and only then is the close time reported.
        isForeground = AppContext.isAppForeground();
        if(!isForeground) {
            DeviceInfo.reportOpenCloseApp("", String.valueOf(System.currentTimeMillis()));
        }
    }

    public static void onRestart(Activity activity){
        LogUtils.logError("onRestart: ");
    }

    public static void onDestroy(Activity activity){
        LogUtils.logError("onDestroy: ");
        // Destroying any activity releases the shared float ball; the next successful login
        // creates it again.
        SdkCore.destroyFloatBall();
    }

    public static void onActivityResult (Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.logError("onActivityResult:  requestCode: " + requestCode + "resultCode: " + resultCode);
    }

    public static String getH5GameUrl () {
        return ApiConfig.h5GameUrl;
    }

    public static void init(String appId, String appSecret, Activity activity, IResult<String> result) {
        LogUtils.logError("init: " + activity.toString());
        // The listener is stored before SdkCore starts InitActivity, so it is already set when
        // initialization begins.
        sIResultInit = result;
        SdkCore.initSdk(appId, appSecret, activity);
    }

    public static void exit(Activity activity, OnExitListener onExitListener) {
        LogUtils.logError("exit");
        sOnExitListener = onExitListener;
        SdkCore.showExitDialog(activity);
    }

    /**
     * 上报角色信息
     * @param roleInfo 角色数据
     */
    public static void commitRoleInfo(RoleInfo roleInfo){
        LogUtils.logError("commitRoleInfo");
        SdkCore.commitRoleInfo(roleInfo);
    }

    /**
     * 登录
     *
     * @param activity 当前登录的Activity
     */
    public static void login(Activity activity, IResult<LoginInfo> loginResultIResult){
        sInvokeLoginTimes++;
        LogUtils.logError(""+WyGame.sInvokeLoginTimes);
        // Replaces any earlier listener; loginCallback forwards to whichever one is stored when
        // the result arrives.
        sIResultLoginInfo = loginResultIResult;
        SdkCore.login(activity);
    }

    public static void pay(Activity activity, PaymentInfo paymentInfo, IResult<String> resultStringIResult) {
        // Stored even when SdkCore then refuses the order because a payment is flagged or the user
        // is not logged in.
        sIResultPay = resultStringIResult;
        SdkCore.pay(activity, paymentInfo);
    }

    public static void switchAccount() {
        LogUtils.logError("switchAccount");
        SdkCore.switchAccount();
    }

    public static void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        LogUtils.logError("setSwitchAccountListener");
        sSwitchAccountListener = switchAccountListener;
    }

    /**
     * 悬浮球通知
     */
    public static void floatBallNotification(){
        // Does nothing until a successful login has created the float ball.
        SdkCore.notifyFloatBall();
    }

    // 退出登录
    public static void logout(){
        LogUtils.logError("logout");
        SdkCore.logout();
    }
}
