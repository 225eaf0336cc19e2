/*
 * Receives the result of an init request and records it in SdkCore.initSuccess. It passes the
 * result to the game's callback in WyGame.sIResultInit when one is set; a failure also shows a
 * long toast first. In test mode, both outcomes then show a dialog on SdkCore.currentActivity, so
 * that Activity must be set by then.
 */
package com.lorlenix.wygamesdk.common;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorlenix.wygamesdk.result.ICallBack;
import com.lorlenix.wygamesdk.utils.ToastUtils;

final class InitResultCallback implements ICallBack<String> {
    public void handleInitSuccess(final String result) {
        // The flag is set before the game's callback runs, so the game sees init as done from
        // inside onSuccess.
        SdkCore.initSuccess = true;
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onSuccess(result);
        }
        if (SdkCore.testMode) {
            new AlertDialog.Builder(SdkCore.currentActivity)
                    .setTitle("当前为测试环境，请在发布时修改为正式环境")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }
    }
    
    public void onFail(String message) {
        SdkCore.initSuccess = false;
        // The toast appears before the game's onFail runs, whether or not a game callback is set.
        ToastUtils.showLong(message);
        if (WyGame.sIResultInit != null) {
            WyGame.sIResultInit.onFail(message);
        }
        if (SdkCore.testMode) {
            new AlertDialog.Builder(SdkCore.currentActivity)
                    .setTitle("当前为测试环境，请在发布时修改为正式环境")
                    .setPositiveButton("", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            SdkCore.initSuccess = false;
                        }
                    })
                    .create()
                    .show();
        }
    }
    
    /**
     * The ICallBack entry point; it only delegates, so success handling lives in one place.
     */
    public void onSuccess(String data) {
        handleInitSuccess(data);
    }
}
