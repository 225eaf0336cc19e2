/*
 * A standalone handler that dispatches on the same message codes as the fragment's own handler.
 * Code 1001 turns an Alipay result map into onPaySuccess or onPayFailed and then clears
 * payInProgress. Codes 0 and 1 put a bitmap into one of the fragment's QR image views. It reaches
 * the fragment only through package-private members.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.result.ResultAliPay;

import java.util.Map;

class PayMessageHandler extends Handler {

    final LocalPayFragment fragment;

    PayMessageHandler(LocalPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        Bitmap bitmap;
        switch (msg.what) {
            case 1001:
                ResultAliPay aliPay = new ResultAliPay((Map) msg.obj);
                if (TextUtils.equals(aliPay.getResultStatus(), "")) {
                    fragment.onPaySuccess();
                } else {
                    fragment.onPayFailed("");
                }
                // Cleared after either outcome, so the fragment accepts a new payment once the
                // result is handled.
                fragment.payInProgress = false;
                break;
            case 0:
                bitmap = (Bitmap) msg.obj;
                fragment.alipayImage.setImageBitmap(bitmap);
                break;
            case 1:
                bitmap = (Bitmap) msg.obj;
                fragment.getWechatImage().setImageBitmap(bitmap);
                break;
        }
    }
}
