/*
 * Hosts one payment fragment in content_fl. createIntent packs the PaymentInfo into the intent.
 * onCreate shows the web payment page when the intent carries a payload string, which happens on
 * return from a payment app, and otherwise builds the local payment screen with its presenter and
 * model.
 */
package com.lorlenix.wygamesdk.pay;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.pay.local.LocalPayFragment;
import com.lorlenix.wygamesdk.pay.local.PayModelImpl;
import com.lorlenix.wygamesdk.pay.local.PayPresenterImpl;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.AppContext;

public class PayActivity extends Activity {

    public static Intent createIntent(Activity activity, PaymentInfo paymentInfo) {
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("paymentInfo", paymentInfo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppContext.getResId("wy_activity_pay", "layout"));

        Bundle bundle = new Bundle();
        Fragment fragment;
        String payPayload = getIntent().getStringExtra("");
        // A non-empty payload opens the web page, passing the payload as the page URL and setting
        // is_show_web_pay.
        if (!TextUtils.isEmpty(payPayload)) {
            // 从支付应用回来，重新打开支付页
            fragment = WebPayFragment.newInstance();
            bundle.putString(AppContext.getString(AppContext.getResId("key_pay_url", "string")), payPayload);
            bundle.putBoolean("is_show_web_pay", true);
        } else {
            // This branch needs the paymentInfo extra; if it is null, getCpOrderId throws.
            PaymentInfo paymentInfo = getIntent().getParcelableExtra("paymentInfo");
            LocalPayFragment localPayFragment = LocalPayFragment.newInstance();
            new PayPresenterImpl(new PayModelImpl(), localPayFragment);
            bundle.putParcelable("paymentInfo", paymentInfo);
            // The order id is passed twice: inside paymentInfo and under the wy_order_id key.
            bundle.putString(AppContext.getString(AppContext.getResId("wy_order_id", "string")), paymentInfo.getCpOrderId());
            fragment = localPayFragment;
        }
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(AppContext.getResId("content_fl", "id"), fragment).commit();
    }
}
