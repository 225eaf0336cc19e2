/*
 * Runs a blocking Alipay payV2 call for the given order string and posts the result map as message
 * 1001 to the fragment's handler, which decides success or failure on the handler's thread.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

class AlipayPayTask implements Runnable {

    final LocalPayFragment fragment;

    final String payInfo;

    AlipayPayTask(LocalPayFragment fragment, String payInfo) {
        this.fragment = fragment;
        this.payInfo = payInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(fragment.getActivity());
        // payV2 blocks until the payment flow ends, so run must be called off the main thread.
        Map<String, String> payResult = alipay.payV2(payInfo, true);
        Message message = new Message();
        message.what = 1001;
        message.obj = payResult;
        LocalPayFragment.getHandler(fragment).sendMessage(message);
    }
}
