/*
 * Talks to the platform's account and billing endpoints for an Android game SDK: activation,
 * channel and account login, account and phone registration, SMS codes, password reset, real-name
 * records, role reports and recharge orders. Every method builds a HashMap of query parameters,
 * mostly passed through ParamEncoder.encode, and appends ParamEncoder.buildQuery(map) to a fixed
 * endpoint for an HttpClient.get call. Its answer arrives in an anonymous HttpCallback. Results
 * are written into static fields of Constants, which later calls read back. So init is expected to
 * run first and a login second, because the role report, real-name record and pay order requests
 * send the uid, uname and channelUid that a login stored. Most user-facing calls show
 * LoadingDialog2 before the request and dismiss it in both callback branches.
 */
package com.ralvalix.api;

import android.app.Activity;
import android.os.Message;

import com.ralvalix.api.net.HttpCallbacks;
import com.ralvalix.api.net.HttpClient;
import com.ralvalix.constant.Constants;
import com.ralvalix.handler.UrlHandler;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.PayOrderCallback;
import com.ralvalix.sdk.callback.RegisterCallback;
import com.ralvalix.ui.LoadingDialog2;
import com.ralvalix.ui.PhoneRegisterDialog;
import com.ralvalix.ui.ResetPwdDialog;
import com.ralvalix.util.ConfigManager;
import com.ralvalix.util.LogUtil;
import com.ralvalix.util.ParamEncoder;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own: every method is static, and all results that outlive a call go into
 * Constants or ConfigManager.
 */
public class AccountApi {
    /**
     * Sends the activation request and keeps sending it until the server answers. On a code of 1
     * it decides between channel login and the H5 flow, stores the bswitch value and reports
     * success. Any other code goes to onInitFailed, and a body that isn't JSON goes to
     * onInitError.
     */
    public static void init(final Activity activity, final InitCallback initCallback) {
        LoadingDialog2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_initing")));
        // Declared final so the anonymous callback could capture it. The retry path builds a fresh
        // map by calling init again rather than reusing this one.
        final HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        hashMap.put("cs_ver", ParamEncoder.encode(Constants.csVer));
        hashMap.put("system", ParamEncoder.encode(Constants.system));
        hashMap.put("ifa", ParamEncoder.encode(Constants.ifa));
        hashMap.put("device_ver", ParamEncoder.encode(Constants.deviceVer));
        hashMap.put("sp_code", ParamEncoder.encode(Constants.spCode));
        HttpClient.get("https://platform-api.example/activate?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                // Dismissed before the retry is scheduled, because the repeated init call shows
                // the dialog again.
                LoadingDialog2.dismiss();
                LogUtil.log(msg);
                // Retry initialisation after two seconds
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Each network failure schedules one more full init call on a new Timer,
                        // so attempts carry on every two seconds for as long as requests keep
                        // failing, and initCallback is never told about these failures.
                        AccountApi.init(activity, initCallback);
                    }
                }, 2000);
            }

            @Override
            public void onSuccess(String body) {
                LoadingDialog2.dismiss();
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing or non-numeric code falls back to -1, which can never equal the
                    // success code 1 and so takes the onInitFailed path.
                    int code = json.optInt("code", -1);
                    String msg = json.optString("msg", "");
                    if (code == 1) {
                        JSONObject data = json.getJSONObject("data");
                        // An absent sdk_login defaults to 100 and so takes the else branch.
                        // Example: sdk_login 1 with channelName "YYRHSDK" gives useChannelSdk
                        // false, while sdk_login 1 with any other channel name gives true.
                        if (data.optInt("sdk_login", 100) == 1) {
                            if (Constants.channelName.equals("YYRHSDK")) {
                                Constants.useChannelSdk = false;
                            } else {
                                Constants.useChannelSdk = true;
                            }
                        } else {
                            // Only this branch replaces Constants.baseUrl. If h5_web_host is
                            // missing it becomes the empty string, not the previous value.
                            Constants.baseUrl = data.optString("h5_web_host", "");
                            Constants.useChannelSdk = false;
                        }
                        // optInt with no default stores 0 when bswitch is absent.
                        ConfigManager.setBswitch(data.optInt("bswitch"));
                        LogUtil.log("初始化成功。");
                        // The return skips the onInitFailed call that follows, so exactly one
                        // callback fires per parsed response.
                        initCallback.onInitSuccess("init success");
                        return;
                    }
                    // Reached for any parsed response whose code is not 1, and it passes on the
                    // server's msg, or the empty string if there is none.
                    initCallback.onInitFailed(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // getJSONObject throws when a success response has no data object, so that
                    // case also lands here as an init error.
                    initCallback.onInitError(e.getMessage());
                }
            }
        });
    }

    /**
     * Exchanges the channel SDK's login result for a platform session. On success it stores uid,
     * uname, channelUid, real-name info and the token in Constants before calling onLoginSuccess
     * with the token.
     */
    public static void loginChannel(final Activity activity, String sdkParams, final LoginCallback loginCallback) {
        LoadingDialog2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_logging")));
        HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        hashMap.put("cs_ver", ParamEncoder.encode(Constants.csVer));
        hashMap.put("system", ParamEncoder.encode(Constants.system));
        hashMap.put("ifa", ParamEncoder.encode(Constants.ifa));
        hashMap.put("device_ver", ParamEncoder.encode(Constants.deviceVer));
        hashMap.put("sp_code", ParamEncoder.encode(Constants.spCode));
        // sdk_params is put in as given, without ParamEncoder.encode, unlike the device and game
        // fields above.
        hashMap.put("sdk_params", sdkParams);
        HttpClient.get("https://platform-api.example/channel_login?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog2.dismiss();
                // Transport failures report a localized network-error string through onLoginError.
                // Server-side rejections instead go to onLoginFailed below.
                loginCallback.onLoginError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(msg);
            }

            @Override
            public void onSuccess(String body) {
                LoadingDialog2.dismiss();
                try {
                    JSONObject json = new JSONObject(body);
                    // optJSONObject returns null when data is absent, and data is only read once
                    // the code is 1.
                    JSONObject data = json.optJSONObject("data");
                    int code = json.optInt("code", -1);
                    // Unlike loginAccount, this path does not set loginState or realNameVerified.
                    // Only the identity fields and the token are stored.
                    if (code == 1) {
                        String token = data.optString("token", "");
                        Constants.uid = data.optString("uid", "");
                        Constants.uname = data.optString("uname", "");
                        Constants.channelUid = data.optString("channel_uid", "");
                        Constants.realNameInfo = data.optString("rn_bd", "");
                        Constants.loginToken = token;
                        LogUtil.log("渠道登录验证成功。");
                        // The same token is kept in Constants.loginToken for later use and also
                        // handed to the caller.
                        loginCallback.onLoginSuccess(token);
                        return;
                    }
                    LogUtil.log("渠道登录验证失败。");
                    // A rejection is both shown as a toast and passed to onLoginFailed. The
                    // fallback text is used when msg is absent.
                    String msg = json.optString("msg", "登录失败");
                    ToastUtil.show(activity, msg);
                    loginCallback.onLoginFailed(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    loginCallback.onLoginFailed("登录失败");
                }
            }
        });
    }

    /**
     * Sends a real-name record for the current user and hands the outcome to the
     * realNameMsgCallback on the SDKEntry singleton rather than to a parameter. It reads uid,
     * channelUid and uname from Constants, so it needs a completed login first.
     */
    public static void reportRealNameRecord(Activity activity, String reportType, String sdkParams) {
        final HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        // These identity values come from whichever login or registration call last succeeded.
        hashMap.put("uid", ParamEncoder.encode(Constants.uid));
        hashMap.put("channel_uid", ParamEncoder.encode(Constants.channelUid));
        hashMap.put("uname", ParamEncoder.encode(Constants.uname));
        // report_type and sdk_params are sent unencoded, exactly as the caller supplied them.
        hashMap.put("report_type", reportType);
        hashMap.put("sdk_params", sdkParams);
        HttpClient.get("https://platform-api.example/user_rn_record?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog2.dismiss();
                LogUtil.log(msg);
            }

            @Override
            public void onSuccess(String body) {
                LoadingDialog2.dismiss();
                // Starts as an empty object so that a body that fails to parse still reaches the
                // code check, where optInt gives -1 and the failure callback fires.
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(body);
                    json.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Any code other than 1 reports false with an empty string. The network-failure
                // branch above does not call realNameMsgCallback at all.
                if (json.optInt("code", -1) != 1) {
                    SDKEntry.getSdkInstance().realNameMsgCallback.onLoadRealNameMsg(false, "");
                    return;
                }
                String realNameBind;
                try {
                    // A success response without a data object gives an empty rn_bd rather than
                    // failing.
                    realNameBind = json.getJSONObject("data").optString("rn_bd", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    realNameBind = "";
                }
                // Constants.realNameInfo is overwritten before the callback runs, so the callback
                // sees the stored value already updated.
                Constants.realNameInfo = realNameBind;
                SDKEntry.getSdkInstance().realNameMsgCallback.onLoadRealNameMsg(true, realNameBind);
            }
        });
    }

    /**
     * Logs in with a username and password. On code 1 it fills the Constants session fields, marks
     * loginState as "LOGIN", derives realNameVerified from is_rn, then calls onLoginSuccess with
     * the token. Network failures go to onLoginError and server rejections go to onLoginFailed
     * with the server's msg.
     */
    public static void loginAccount(final Activity activity, String username, String password, final LoginCallback loginCallback) {
        LoadingDialog2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_logging")));
        HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        hashMap.put("cs_ver", ParamEncoder.encode(Constants.csVer));
        hashMap.put("system", ParamEncoder.encode(Constants.system));
        hashMap.put("ifa", ParamEncoder.encode(Constants.ifa));
        hashMap.put("device_ver", ParamEncoder.encode(Constants.deviceVer));
        hashMap.put("sp_code", ParamEncoder.encode(Constants.spCode));
        // Stays null if rsaEncrypt throws. The request is still sent, with a null value under
        // uname_pwd.
        String credentials = null;
        try {
            // "username|password" encrypted with the server's RSA public key
            credentials = ParamEncoder.rsaEncrypt("MIGfMA0GCSgTYNg1EUYABSNKQ6QKWAFTfMPGrYP4zLe1CljMbc7b4UHYicKddxP4NdQF23jCN6Z+LvDvLTBlFUtPS82jiAss5sNzM7YOblfBAjAErgP5eOM8055fAsONMVSS4VQyQTFsqukFcCotOyS+GLBbgcGVteD1q2Gjxmi59ceJFwpy+Itql1naINJMByAE7WeFmzgpT5E+hhDBPPEM",
                    username + "|" + password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The joined pair is split on "|" only by the server, and nothing here restricts that
        // character in the username.
        hashMap.put("uname_pwd", credentials);
        HttpClient.get("https://platform-api.example/user_login?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog2.dismiss();
                // The transport error message from HttpClient is dropped here and is not logged,
                // unlike in the other methods.
                loginCallback.onLoginError(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }

            @Override
            public void onSuccess(String body) {
                LoadingDialog2.dismiss();
                JSONObject data = null;
                // An empty object plus a null data lets a body that fails to parse fall through to
                // the code check below as a failure with the default message.
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(body);
                    data = json.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // data is only dereferenced after this check passes, so a rejected login never
                // touches the possibly null data.
                if (json.optInt("code", -1) != 1) {
                    LogUtil.log("登录失败:" + json.optString("msg", "登录失败"));
                    loginCallback.onLoginFailed(json.optString("msg", "登录失败"));
                    return;
                }
                // Missing fields become empty strings and still overwrite any earlier session
                // values in Constants.
                String token = data.optString("token", "");
                Constants.uid = data.optString("uid", "");
                Constants.uname = data.optString("uname", "");
                Constants.channelUid = data.optString("channel_uid", "");
                Constants.realNameInfo = data.optString("rn_bd", "");
                // Only this password login sets loginState. The channel and registration paths
                // leave it as it was.
                Constants.loginState = "LOGIN";
                // An absent is_rn reads as 0, so the user counts as not verified. Any non-zero
                // value, for example 1 or 2, counts as verified.
                if (data.optInt("is_rn") == 0) {
                    Constants.realNameVerified = false;
                } else {
                    Constants.realNameVerified = true;
                }
                LogUtil.log("登录成功。");
                loginCallback.onLoginSuccess(token);
            }
        });
    }

    /**
     * Creates an account from a username and password, using the same encryption and request
     * layout as loginAccount. On success it stores uid, uname and channelUid and passes the token
     * to onRegisterSuccess. Network and server failures both use onRegisterFailed.
     */
    public static void registerAccount(final Activity activity, String username, String password, final RegisterCallback registerCallback) {
        LoadingDialog2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_registering")));
        HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        hashMap.put("cs_ver", ParamEncoder.encode(Constants.csVer));
        hashMap.put("system", ParamEncoder.encode(Constants.system));
        hashMap.put("ifa", ParamEncoder.encode(Constants.ifa));
        hashMap.put("device_ver", ParamEncoder.encode(Constants.deviceVer));
        hashMap.put("sp_code", ParamEncoder.encode(Constants.spCode));
        String credentials = null;
        try {
            // "username|password" encrypted with the server's RSA public key
            credentials = ParamEncoder.rsaEncrypt("MIGfMA0GCSgTYNg1EUYABSNKQ6QKWAFTfMPGrYP4zLe1CljMbc7b4UHYicKddxP4NdQF23jCN6Z+LvDvLTBlFUtPS82jiAss5sNzM7YOblfBAjAErgP5eOM8055fAsONMVSS4VQyQTFsqukFcCotOyS+GLBbgcGVteD1q2Gjxmi59ceJFwpy+Itql1naINJMByAE7WeFmzgpT5E+hhDBPPEM",
                    username + "|" + password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in loginAccount, a failed encryption leaves this null and the request still goes out.
        hashMap.put("uname_pwd", credentials);
        HttpClient.get("https://platform-api.example/fast_register?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog2.dismiss();
                registerCallback.onRegisterFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
            }

            @Override
            public void onSuccess(String body) {
                LoadingDialog2.dismiss();
                JSONObject data = null;
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(body);
                    data = json.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that fails to parse keeps code -1 and reports the default failure text.
                if (json.optInt("code", -1) != 1) {
                    LogUtil.log("注册账号失败:" + json.optString("msg", "注册失败"));
                    registerCallback.onRegisterFailed(json.optString("msg", "注册失败"));
                    return;
                }
                // Registration stores no real-name info, loginState or login token. Those are set
                // only by the login methods.
                String token = data.optString("token", "");
                Constants.uid = data.optString("uid", "");
                Constants.uname = data.optString("uname", "");
                Constants.channelUid = data.optString("channel_uid", "");
                LogUtil.log("注册账号成功。");
                registerCallback.onRegisterSuccess(token);
            }
        });
    }

    /**
     * Asks the server to send an SMS code to the given phone. The action string is passed through
     * to distinguish the purpose of the code, and the result is reported to the dialog's
     * SendCodeCallback.
     */
    public static void requestPhoneCaptcha(final Activity activity, String phone, String action, final PhoneRegisterDialog.SendCodeCallback sendCodeCallback) {
        LoadingDialog2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_get_code")));
        HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        hashMap.put("sp_code", ParamEncoder.encode(Constants.spCode));
        hashMap.put("phone", ParamEncoder.encode(phone));
        // Only five parameters go out here: the device fields sent by other calls are not
        // included.
        hashMap.put("action", ParamEncoder.encode(action));
        HttpClient.get("https://platform-api.example/phone_captcha?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog2.dismiss();
                sendCodeCallback.onFailure(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(msg);
            }

            @Override
            public void onSuccess(String body) {
                LoadingDialog2.dismiss();
                try {
                    JSONObject json = new JSONObject(body);
                    int code = json.optInt("code", -1);
                    if (code == 1) {
                        // Success and failure both carry the server's msg, with fallback text when
                        // it is absent.
                        sendCodeCallback.onSuccess(json.optString("msg", "验证码发送成功"));
                    } else {
                        sendCodeCallback.onFailure(json.optString("msg", "验证码发送失败"));
                    }
                } catch (JSONException e) {
                    // A body that fails to parse is only logged, and neither onSuccess nor
                    // onFailure is called, so the caller hears nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Registers through a phone number with an SMS code. unamePwd must already be in the form the
     * server expects, since it is placed in the map without encoding or encryption. On success it
     * stores the same identity fields as registerAccount.
     */
    public static void registerByPhone(final Activity activity, String sms, String unamePwd, final PhoneRegisterDialog.RegisterResultCallback registerResultCallback) {
        LoadingDialog2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_registering")));
        HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        hashMap.put("sp_code", ParamEncoder.encode(Constants.spCode));
        hashMap.put("cs_ver", ParamEncoder.encode(Constants.csVer));
        hashMap.put("system", ParamEncoder.encode(Constants.system));
        hashMap.put("ifa", ParamEncoder.encode(Constants.ifa));
        hashMap.put("device_ver", ParamEncoder.encode(Constants.deviceVer));
        // Unlike registerAccount, this method does not build or encrypt the credential string
        // itself: it comes from the caller.
        hashMap.put("uname_pwd", unamePwd);
        hashMap.put("sms", ParamEncoder.encode(sms));
        HttpClient.get("https://platform-api.example/phone_register?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog2.dismiss();
                registerResultCallback.onFailure(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(msg);
            }

            @Override
            public void onSuccess(String body) {
                LoadingDialog2.dismiss();
                // Same fallback scheme as the other registration path: if parsing fails, json
                // stays empty and the request counts as failed.
                JSONObject json = new JSONObject();
                JSONObject data = null;
                try {
                    json = new JSONObject(body);
                    data = json.getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json.optInt("code", -1) != 1) {
                    LogUtil.log("手机注册失败:" + json.optString("msg", "手机注册失败"));
                    registerResultCallback.onFailure(json.optString("msg", "手机注册失败"));
                    return;
                }
                // Reached only with code 1. Missing fields are stored as empty strings.
                String token = data.optString("token", "");
                Constants.uid = data.optString("uid", "");
                Constants.uname = data.optString("uname", "");
                Constants.channelUid = data.optString("channel_uid", "");
                LogUtil.log("手机注册成功，正在登录游戏。");
                registerResultCallback.onSuccess(token);
            }
        });
    }

    /**
     * Sets a new password for the account tied to a phone number, using an SMS code. The server's
     * msg is forwarded to onSuccess or onFailure. No Constants fields change.
     */
    public static void resetPassword(final Activity activity, String phone, String sms, String newPassword, final ResetPwdDialog.ResetPasswordCallback resetPasswordCallback) {
        LoadingDialog2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_resetpwd")));
        HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        hashMap.put("phone", ParamEncoder.encode(phone));
        hashMap.put("sms", ParamEncoder.encode(sms));
        hashMap.put("new_pwd", ParamEncoder.encode(newPassword));
        HttpClient.get("https://platform-api.example/phone_modify_pwd?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LoadingDialog2.dismiss();
                resetPasswordCallback.onFailure(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                LogUtil.log(msg);
            }

            @Override
            public void onSuccess(String body) {
                LoadingDialog2.dismiss();
                // msg stays empty when the body cannot be parsed, so the failure callback then
                // gets an empty string.
                String msg = "";
                JSONObject json = new JSONObject();
                try {
                    json = new JSONObject(body);
                    msg = json.optString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The result rests only on the code, and a code absent from the response counts as
                // failure.
                if (json.optInt("code", -1) != 1) {
                    resetPasswordCallback.onFailure(msg);
                } else {
                    resetPasswordCallback.onSuccess(msg);
                }
            }
        });
    }

    /**
     * Reports a role event for the logged-in user without any dialog or caller callback: the
     * outcome is only logged. uploadType picks the report_role_type value, and roleCreateTime is
     * checked before anything is sent.
     */
    public static void reportRoleInfo(String uploadType, Activity activity, String roleId, String roleName, String roleLevel, String serverId, String serverName, String roleGold, String vipLevel, String rolePower, String partyId, String partyName, String roleCreateTime) {
        // A local copy, so the placeholder check below can replace it without changing the
        // parameter.
        String party = partyName;
        HashMap hashMap = new HashMap();
        hashMap.put("game_code", ParamEncoder.encode(Constants.gameCode));
        hashMap.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
        hashMap.put("cs_ver", ParamEncoder.encode(Constants.csVer));
        hashMap.put("system", ParamEncoder.encode(Constants.system));
        hashMap.put("ifa", ParamEncoder.encode(Constants.ifa));
        hashMap.put("device_ver", ParamEncoder.encode(Constants.deviceVer));
        hashMap.put("sp_code", ParamEncoder.encode(Constants.spCode));
        // Example: "UPLOADTYPE_LEVELUP" maps to "roleUpgrade". Any other string adds no
        // report_role_type and the request is still sent. A null uploadType throws here.
        if (uploadType.equals("UPLOADTYPE_CREATEROLE")) {
            hashMap.put("report_role_type", "createRole");
        } else if (uploadType.equals("UPLOADTYPE_ENTERGAME")) {
            hashMap.put("report_role_type", "enterGame");
        } else if (uploadType.equals("UPLOADTYPE_LEVELUP")) {
            hashMap.put("report_role_type", "roleUpgrade");
        }
        // The placeholder party name 暂无 is sent as an empty party_name, and any other value goes
        // as it is.
        if (party.equals("暂无")) {
            party = "";
        }
        // The role creation time must be a 10-digit timestamp (seconds)
        if (roleCreateTime.length() != 10) {
            ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_ctime_format_error")));
            return;
        }
        // Values from this point on, including the identity fields from Constants, go into the
        // query without ParamEncoder.encode.
        hashMap.put("uid", Constants.uid);
        hashMap.put("uname", Constants.uname);
        hashMap.put("channel_uid", Constants.channelUid);
        hashMap.put("party_id", partyId);
        hashMap.put("party_name", party);
        hashMap.put("server_id", serverId);
        hashMap.put("server_name", serverName);
        hashMap.put("role_id", roleId);
        hashMap.put("role_name", roleName);
        hashMap.put("role_level", roleLevel);
        hashMap.put("vip_level", vipLevel);
        hashMap.put("role_power", rolePower);
        hashMap.put("role_gold", roleGold);
        hashMap.put("role_ctime", roleCreateTime);
        HttpClient.get("https://platform-api.example/report_role_info?" + ParamEncoder.buildQuery(hashMap), new HttpCallbacks.HttpCallback() {
            @Override
            public void onFailure(int code, String msg) {
                LogUtil.log(msg);
            }

            @Override
            public void onSuccess(String body) {
                try {
                    // A body that fails to parse is only logged and the result is not reported
                    // anywhere.
                    if (new JSONObject(body).optInt("code", -1) == 1) {
                        LogUtil.log("上传角色信息成功。");
                    } else {
                        LogUtil.log("上传角色信息失败，请检查参数是否为空。");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a recharge order from the game's payParams map. All values read from it must be
     * Strings, because each is cast. The order fields must be non-empty. On success the server's
     * order data is written back into the same payParams map, which is then handed to
     * onPaySuccess.
     */
    public static void createPayOrder(final HashMap<String, Object> payParams, final Activity activity, final PayOrderCallback payOrderCallback) {
        LoadingDialog2.show(activity, activity.getString(ResourceUtil.getStringId(activity, "yyrh_pay_init")));
        // A missing key reads as null, and StringUtil.isEmpty below is relied on to reject it.
        String gameNo = (String) payParams.get("game_no");
        String money = (String) payParams.get("pay_money");
        String serverId = (String) payParams.get("server_id");
        String serverName = (String) payParams.get("server_name");
        String roleId = (String) payParams.get("role_id");
        String roleName = (String) payParams.get("role_name");
        String ext = (String) payParams.get("ext");
        String orderDesc = (String) payParams.get("order_desc");
        // Each nested check must pass to reach the request. If any of the eight fields is empty,
        // control falls to the dismiss and log at the end, and payOrderCallback is not called.
        if (!StringUtil.isEmpty(gameNo)) {
            if (!StringUtil.isEmpty(money)) {
                if (!StringUtil.isEmpty(serverId)) {
                    if (!StringUtil.isEmpty(serverName)) {
                        if (!StringUtil.isEmpty(roleId)) {
                            if (!StringUtil.isEmpty(roleName)) {
                                if (!StringUtil.isEmpty(ext)) {
                                    if (!StringUtil.isEmpty(orderDesc)) {
                                        String appName = StringUtil.getAppName(activity);
                                        String packageName = StringUtil.getPackageName(activity);
                                        // role_ctime is the only field sent without an emptiness
                                        // check, so it may be null.
                                        String roleCreateTime = (String) payParams.get("role_ctime");
                                        HashMap params = new HashMap();
                                        params.put("game_code", ParamEncoder.encode(Constants.gameCode));
                                        params.put("gcp_code", ParamEncoder.encode(Constants.gcpCode));
                                        params.put("cs_ver", ParamEncoder.encode(Constants.csVer));
                                        params.put("system", ParamEncoder.encode(Constants.system));
                                        params.put("ifa", ParamEncoder.encode(Constants.ifa));
                                        params.put("device_ver", ParamEncoder.encode(Constants.deviceVer));
                                        params.put("sp_code", ParamEncoder.encode(Constants.spCode));
                                        params.put("uid", Constants.uid);
                                        params.put("uname", Constants.uname);
                                        params.put("channel_uid", Constants.channelUid);
                                        params.put("cp_order_id", gameNo);
                                        params.put("money", money);
                                        params.put("server_id", serverId);
                                        params.put("server_name", serverName);
                                        params.put("role_id", roleId);
                                        params.put("role_name", roleName);
                                        params.put("ext", ext);
                                        params.put("order_name", orderDesc);
                                        params.put("app_name", appName);
                                        params.put("package_name", packageName);
                                        params.put("role_ctime", roleCreateTime);
                                        // The early return after this call keeps the success path
                                        // from reaching the empty-field dismiss and log below.
                                        HttpClient.get("https://platform-api.example/recharge_init?" + ParamEncoder.buildQuery(params), new HttpCallbacks.HttpCallback() {
                                            @Override
                                            public void onFailure(int code, String msg) {
                                                LoadingDialog2.dismiss();
                                                payOrderCallback.onPayFailed(activity.getString(ResourceUtil.getStringId(activity, "yyrh_network_error_tip")));
                                                LogUtil.log(msg);
                                            }

                                            @Override
                                            public void onSuccess(String body) {
                                                LoadingDialog2.dismiss();
                                                try {
                                                    JSONObject json = new JSONObject(body);
                                                    // A server rejection reports the server's msg, or
                                                    // the empty string if there is none.
                                                    if (json.optInt("code", -1) != 1) {
                                                        String msg = json.optString("msg");
                                                        payOrderCallback.onPayFailed(msg);
                                                        return;
                                                    }
                                                    JSONObject data = json.getJSONObject("data");
                                                    // sdk_pay 1 selects an SDK payment and adds no url.
                                                    // Any other value, including a missing one read as
                                                    // 100, stores pay_web_url under "url" for a web
                                                    // payment.
                                                    if (data.optInt("sdk_pay", 100) == 1) {
                                                        Constants.sdkPay = true;
                                                    } else {
                                                        payParams.put("url", data.optString("pay_web_url", ""));
                                                        Constants.sdkPay = false;
                                                    }
                                                    // order_id and 3rdext are always added on success,
                                                    // as empty strings when absent.
                                                    payParams.put("order_id", data.optString("order_id", ""));
                                                    payParams.put("3rdext", data.optString("3rdext", ""));
                                                    // The caller's own map comes back changed, so the
                                                    // original order fields and the server's additions
                                                    // travel together.
                                                    payOrderCallback.onPaySuccess(payParams);
                                                } catch (JSONException e) {
                                                    // A body that fails to parse, or a success without
                                                    // data, only prints the exception: onPayFailed is
                                                    // not called, although the dialog is already
                                                    // dismissed.
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required field is empty, and closes the dialog shown at the start of
        // the method.
        LoadingDialog2.dismiss();
        LogUtil.log("下单参数有空值，请检查: " + payParams.toString());
    }

    /**
     * Builds a URL from baseUrl and the encoded params, then hands it to a new UrlHandler as a
     * message, with no network call made here.
     */
    public static void sendUrlMessage(HashMap<String, String> params, String baseUrl) {
        HashMap encodedParams = new HashMap();
        for (Map.Entry entry : params.entrySet()) {
            // Every value is encoded, and each must be a String or null, given the cast.
            encodedParams.put(entry.getKey(), ParamEncoder.encode((String) entry.getValue()));
        }
        String url = baseUrl + "?" + ParamEncoder.buildQuery(encodedParams);
        // The handler gets what = 1 and a map whose single "url" entry holds the full URL.
        Message message = new Message();
        message.what = 1;
        HashMap messageData = new HashMap();
        messageData.put("url", url);
        message.obj = messageData;
        // A new UrlHandler is made for each call, so no handler instance is kept between messages.
        new UrlHandler().sendMessage(message);
    }
}
