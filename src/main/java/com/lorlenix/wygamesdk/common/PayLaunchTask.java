/*
 * Runnable that relaunches PayActivity from the given activity with the saved SdkCore.payPayload
 * as its extra, clearing SdkCore.paying first so the payment no longer counts as in progress.
 */
package com.lorlenix.wygamesdk.common;

import android.app.Activity;
import android.content.Intent;

import com.lorlenix.wygamesdk.pay.PayActivity;

final class PayLaunchTask implements Runnable {
    final Activity activity;
    
    PayLaunchTask(Activity activity) {
        this.activity = activity;
    }
    
    public void run() {
        SdkCore.paying = false;
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("", SdkCore.payPayload);
        activity.startActivity(intent);
    }
}
