/*
 * On login success, stores the uid in ApiConfig and marks SdkCore as logged in. It then forwards
 * the LoginInfo to the game's callback if one is set and counts the success in
 * WyGame.sLoginSuccessTimes. Failure clears the logged-in flag and forwards the message.
 */
package com.lorlenix.wygamesdk.common;

import android.util.Log;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.result.ICallBack;

final class LoginResultCallback implements ICallBack<LoginInfo> {
    public void handleLoginSuccess(LoginInfo loginInfo) {
        ApiConfig.uid = loginInfo.getUid();
        SdkCore.loggedIn = true;
        if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onSuccess(loginInfo);
        }
        // The counter rises after the game's callback returns; after a third success the log line
        // reads the count 3.
        WyGame.sLoginSuccessTimes += 1;
        StringBuilder builder = new StringBuilder();
        builder.append("登录成功次数: ");
        builder.append(WyGame.sLoginSuccessTimes);
        Log.i("WkGameTimes", builder.toString());
    }
    
    public void onFail(String message) {
        SdkCore.loggedIn = false;
        if (WyGame.sIResultLoginInfo != null) {
            WyGame.sIResultLoginInfo.onFail(message);
        }
    }
    
    public void onSuccess(LoginInfo data) {
        handleLoginSuccess(data);
    }
}
