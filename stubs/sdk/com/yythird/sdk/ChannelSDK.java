// Stand-in for the channel SDK (third-party sign-in and billing): each call answers through the callback; pay answers unpaid.
package com.yythird.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.yythird.base.ChannelSdkCallback;

import java.util.HashMap;

/**
 * The channel tag is the system property "ralvalix.channel" (default "YYRHSDK", the platform's own channel).
 */
public class ChannelSDK {
    private static final ChannelSDK instance = new ChannelSDK();
    private ChannelSdkCallback callback;
    private ChannelSdkCallback logoutCallback;
    private String channel = "YYRHSDK";
    private String token = "";

    public static ChannelSDK getInstance() {
        return instance;
    }

    public void SDKInit(Activity activity, ChannelSdkCallback callback) {
        this.callback = callback;
        channel = System.getProperty("ralvalix.channel", "YYRHSDK");
        callback.onSetChannelTagCallback(channel);
    }

    /** The channel user is this app on this channel; its token is made from both. */
    public void SDKLogin(Activity activity, ChannelSdkCallback callback) {
        token = channel + "-" + Integer.toHexString(activity.getPackageName().hashCode());
        callback.onLoginChannelCallback(token);
    }

    public void SDKLogout() {
        token = "";
        (logoutCallback != null ? logoutCallback : callback).onLogOutCallback("logout");
    }

    public void setSDKLogoutListener(Activity activity, ChannelSdkCallback callback) {
        logoutCallback = callback;
    }

    public void SDKExit(Activity activity, ChannelSdkCallback callback) {
        callback.onExiGameCallback(true, "exit");
    }

    /** Hands the order back to the platform address in 3rdext, then answers unpaid. */
    public void SDKPay(Activity activity, HashMap<String, Object> params, ChannelSdkCallback callback) {
        HashMap<String, String> ext = new HashMap<>();
        ext.put("order_id", String.valueOf(params.get("order_id")));
        ext.put("channel", channel);
        ext.put("pay_state", "unpaid");
        callback.onPayExtParamCallback(ext, String.valueOf(params.get("3rdext")));
        callback.onPayFinishCallback(false, "unpaid");
    }

    /** A signed-in channel user counts as verified adult; no user, no answer to give. */
    public void onGetChannelRealNameInfo(Activity activity) {
        callback.onGetChannelRealNameCallback(!token.isEmpty(), "adult", token);
    }

    public void SDKUploadInfo(String type, Activity activity, String serverId, String serverName, String level, String roleName, String roleId,
                              String balance, String partyName, String vipLevel, String gender, String professionId, String profession, String roleCtime) {
        Log.d("ChannelSDK", type + " role " + roleId + "@" + serverId);
    }

    // Lifecycle: the stand-in keeps nothing that depends on it.
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onRestart(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
    }
}
