/*
 * Shows the payment channels that ApiConfig supplies a QR image url for, and starts a payment when
 * one is tapped. A tap passes that channel's type and url to startPay, which blocks a second
 * payment through payInProgress and swaps in a WebPayFragment carrying the order id, url and
 * payment info. Results arrive as handler messages: codes 0 and 1 set QR bitmaps, and 1001 carries
 * an Alipay result map that ends in onPaySuccess or onPayFailed. Both outcomes notify
 * SdkCore.payCallback if it is set and then finish the host activity.
 */
package com.lorlenix.wygamesdk.pay.local;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.base.BaseFragment;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultAliPay;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.FragmentSwitcher;
import com.lorlenix.wygamesdk.utils.ImageUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.utils.ViewUtils;

import java.util.Map;

public class LocalPayFragment extends BaseFragment implements View.OnClickListener, PayContract.PayView {

    private LinearLayout contentLayout;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LinearLayout otherPayLayout;
    private LinearLayout currencyLayout;


    private TextView wechatText;
    private TextView alipayText;
    private TextView currencyText;
    private TextView otherPayText;
    private ImageView wechatImage;
    private ImageView currencyImage;
    private ImageView otherPayImage;
    ImageView alipayImage;
    private ImageView closeImage;
    /**
     * Stays empty only when the fragment has no arguments bundle; onCreate overwrites it from the
     * arguments otherwise.
     */
    private String orderId = "";
    private ProgressDialog progressDialog;
    private PaymentInfo paymentInfo;
    private PayContract.PayPresenter presenter;
    /**
     * Package-private so result handlers in this package can clear it; while it is true, new
     * payments and the close button are ignored.
     */
    boolean payInProgress = false;
    /**
     * Built with the looper of the thread that creates the fragment, so results posted from
     * AlipayPayTask's worker thread are handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    wechatImage.setImageBitmap((Bitmap) message.obj);
                    break;
                }
                case 1: {
                    alipayImage.setImageBitmap((Bitmap) message.obj);
                    break;
                }
                case 1001: {
                    // Only a result status of exactly "9000" counts as success; any other status,
                    // including a missing one, fails, and the flag is cleared after either
                    // outcome.
                    if (TextUtils.equals(new ResultAliPay((Map) message.obj).getResultStatus(), "9000")) {
                        onPaySuccess();
                        payInProgress = false;
                        break;
                    }
                    onPayFailed("");
                    payInProgress = false;
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 供同包的任务发送消息
     */
    static Handler getHandler(LocalPayFragment fragment) {
        return fragment.handler;
    }

    ImageView getWechatImage() {
        return wechatImage;
    }


    /**
     * Looks up each view by resource name at runtime through AppContext, then wires the four
     * channel rows and the close icon to onClick. It runs in onCreateView, before showPayOptions
     * writes into these fields.
     */
    private void initViews(View view) {
        contentLayout = view.findViewById(AppContext.getResId("", ""));
        customerServicePhone = view.findViewById(AppContext.getResId("customer_service_phone_tv", ""));
        alipayLayout = view.findViewById(AppContext.getResId("alipay_ll", ""));
        wechatLayout = view.findViewById(AppContext.getResId("wechat_ll", ""));
        currencyLayout = view.findViewById(AppContext.getResId("platfrom_currency_ll", ""));
        otherPayLayout = view.findViewById(AppContext.getResId("wy_other_pay_ll", ""));
        closeImage = view.findViewById(AppContext.getResId("close_pay_iv", ""));
        wechatImage = view.findViewById(AppContext.getResId("wx_pay_im", ""));
        wechatText = view.findViewById(AppContext.getResId("", ""));
        alipayImage = view.findViewById(AppContext.getResId("", ""));
        alipayText = view.findViewById(AppContext.getResId("", ""));
        currencyImage = view.findViewById(AppContext.getResId("wy_platfrom_currency_pay_im", ""));
        currencyText = view.findViewById(AppContext.getResId("wy_platfrom_currency_tx", ""));
        otherPayImage = view.findViewById(AppContext.getResId("wy_other_pay_im", ""));
        otherPayText = view.findViewById(AppContext.getResId("wy_other_pay_tx", ""));

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        currencyLayout.setOnClickListener(this);
        otherPayLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        ViewUtils.adjustView(contentLayout);
    }

    /**
     * 开始支付
     */
    private void startPay(String payType, String url) {
        if (payType.contains("") && !url.equals("")) {
            if (payType.contains("weixin") || payType.contains("alipay")) {
                beginPay(url, false);
            } else {
                SdkCore.paying = true;
                beginPay(url, true);
            }
        } else {
            ToastUtils.show("");
        }
    }

    /**
     * 开始支付，先加载web支付界面
     */
    private void beginPay(String url, boolean isShowWeb) {
        if (payInProgress == true) {
            return;
        }
        setPayInProgress();
        showWebPay(url, isShowWeb);
    }

    public static LocalPayFragment newInstance() {
        return new LocalPayFragment();
    }

    /**
     * 显示支付通道
     */
    private void showPayOptions() {
        if (customerServicePhone != null) {
            customerServicePhone.setText(ApiConfig.servicePhone);
        }
        if (!TextUtils.isEmpty(ApiConfig.wechatQrUrl)) {
            ImageUtils.load(ApiConfig.wechatQrUrl, wechatImage);
            if (!TextUtils.isEmpty(ApiConfig.wechatLabel)) {
                wechatText.setText(ApiConfig.wechatLabel);
            } else {
                // The int overload of setText treats the value as a string resource id, so this
                // shows the localized text rather than a number.
                wechatText.setText(AppContext.getResId("wechat", "string"));
            }
        } else {
            wechatLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(ApiConfig.alipayQrUrl)) {
            ImageUtils.load(ApiConfig.alipayQrUrl, alipayImage);
            if (!TextUtils.isEmpty(ApiConfig.alipayLabel)) {
                alipayText.setText(ApiConfig.alipayLabel);
            } else {
                alipayText.setText(AppContext.getResId("alipay", "string"));
            }
        } else {
            alipayLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(ApiConfig.currencyQrUrl)) {
            ImageUtils.load(ApiConfig.currencyQrUrl, currencyImage);
            if (!TextUtils.isEmpty(ApiConfig.currencyLabel)) {
                currencyText.setText(ApiConfig.currencyLabel);
            }
        } else {
            currencyLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(ApiConfig.otherPayQrUrl)) {
            ImageUtils.load(ApiConfig.otherPayQrUrl, otherPayImage);
            if (!TextUtils.isEmpty(ApiConfig.otherPayLabel)) {
                otherPayText.setText(ApiConfig.otherPayLabel);
            }
        } else {
            otherPayLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Ignored while a payment is running, so the screen cannot be closed mid-payment.
     */
    private void onCloseClick() {
        if (payInProgress) {
            return;
        }
        dismissProgressDialog();
        finishActivity();
    }

    private void setPayInProgress() {
        payInProgress = true;
    }

    /**
     * 关闭进度条
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    /**
     * 支付失败
     */
    public void onPayFailed(String message) {
        dismissProgressDialog();
        if (SdkCore.payCallback != null) {
            SdkCore.payCallback.onFail(AppContext.getString(AppContext.getResId("pay_fail", "string")));
        }
        finishActivity();
    }

    /**
     * 显示web支付
     */
    public void showWebPay(String payUrl, boolean isShowWeb) {
        WebPayFragment fragment = WebPayFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString(AppContext.getString(AppContext.getResId("wy_order_id", "string")), orderId);
        bundle.putString(AppContext.getString(AppContext.getResId("key_pay_url", "string")), payUrl);
        bundle.putBoolean("is_show_web_pay", isShowWeb);
        bundle.putParcelable("paymentInfo", paymentInfo);
        fragment.setArguments(bundle);
        FragmentSwitcher.replaceFragment(getFragmentManager(), fragment, AppContext.getResId("content_fl", ""));
    }

    /**
     * 结束当前Activity
     */
    public void finishActivity() {
        getActivity().finish();
    }

    /**
     * 支付成功
     */
    public void onPaySuccess() {
        dismissProgressDialog();
        if (SdkCore.payCallback != null) {
            SdkCore.payCallback.onSuccess(AppContext.getString(AppContext.getResId("pay_success", "string")));
        }
        finishActivity();
    }

    /**
     * Runs after onCreateView has filled the view fields that showPayOptions writes into.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showPayOptions();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resource ids are looked up by name on each click, and each of the four channel rows maps to
     * its own ApiConfig type and url pair.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == AppContext.getResId("alipay_ll", "")) {
            startPay(ApiConfig.alipayPayType, ApiConfig.alipayPayUrl);
        } else if (view.getId() == AppContext.getResId("wechat_ll", "")) {
            startPay(ApiConfig.wechatPayType, ApiConfig.wechatPayUrl);
        } else if (view.getId() == AppContext.getResId("platfrom_currency_ll", "")) {
            startPay(ApiConfig.currencyPayType, ApiConfig.currencyPayUrl);
        } else if (view.getId() == AppContext.getResId("wy_other_pay_ll", "")) {
            startPay(ApiConfig.otherPayType, ApiConfig.otherPayUrl);
        } else if (view.getId() == AppContext.getResId("close_pay_iv", "")) {
            onCloseClick();
        }
    }

    /**
     * Reads the payment info and order id with the same keys that showWebPay later writes for the
     * web fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            paymentInfo = bundle.getParcelable("paymentInfo");
            orderId = bundle.getString(AppContext.getString(AppContext.getResId("wy_order_id", "string")));
        }

    }

    /**
     * The fragment itself is passed as the touch listener, which the inherited BaseFragment has to
     * provide.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppContext.getResId("wy_fragment_local_pay", "layout"), container, false);
        view.setOnTouchListener(this);
        initViews(view);
        return view;

    }

    /**
     * The presenter is only stored; no method in this fragment calls it.
     */
    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }
}
