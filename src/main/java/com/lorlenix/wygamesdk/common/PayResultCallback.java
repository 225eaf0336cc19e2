/*
 * Forwards pay outcomes unchanged to the game's callback in WyGame.sIResultPay; when none is set,
 * success and failure are both dropped with no other effect.
 */
package com.lorlenix.wygamesdk.common;

import com.lorlenix.wygamesdk.result.ICallBack;

final class PayResultCallback implements ICallBack<String> {
    public void handlePaySuccess(String result) {
        if (WyGame.sIResultPay != null) {
            WyGame.sIResultPay.onSuccess(result);
        }
    }
    
    public void onFail(String message) {
        if (WyGame.sIResultPay != null) {
            WyGame.sIResultPay.onFail(message);
        }
    }
    
    public void onSuccess(String data) {
        handlePaySuccess(data);
    }
}
