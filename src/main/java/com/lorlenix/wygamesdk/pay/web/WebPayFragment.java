/*
 * Shows a payment page in a WebView and turns its navigation into a payment outcome. onCreate
 * reads the page URL and a visibility flag from the arguments, and onCreateView loads the page.
 * Every non-http navigation goes to handleUrl. A result scheme ends the payment through finishPay,
 * which clears SdkCore.paying and reports to SdkCore.payCallback. Any other scheme is handed to an
 * external app, which leaves the URL and paying=true in SdkCore and closes the host activity.
 */
package com.lorlenix.wygamesdk.pay.web;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.utils.AppContext;

public class WebPayFragment extends Fragment {
    private String payUrl;
    private boolean isShowWebPay;

    /**
     * Attaches no arguments, so setArguments must be called before the fragment is created;
     * otherwise payUrl stays null and isShowWebPay stays false.
     */
    public static WebPayFragment newInstance() {
        return new WebPayFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The URL's key is itself a string resource, so the caller must fill the bundle under
            // that same resolved key.
            payUrl = bundle.getString(AppContext.getString(AppContext.getResId("key_pay_url", "string")));
            isShowWebPay = bundle.getBoolean("is_show_web_pay");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppContext.getResId("wy_fragment_web_pay", "layout"), container, false);
        final View progress = view.findViewById(AppContext.getResId("wy_pay_progress", "id"));
        WebView webView = view.findViewById(AppContext.getResId("wy_pay_web", "id"));
        // 不显示网页时，页面只负责跳转到支付应用
        webView.setVisibility(isShowWebPay ? View.VISIBLE : View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                handleUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every finished page, including redirects, and also while the WebView
                // is invisible.
                progress.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(payUrl);
        return view;
    }

    /**
     * 支付页的结果地址，或交给支付应用（微信、支付宝）的地址
     */
    private void handleUrl(String url) {
        if (url.startsWith("wygame://pay_success")) {
            finishPay(true);
        } else if (url.startsWith("wygame://pay_fail")) {
            finishPay(false);
        } else {
            try {
                // If no installed app handles the URL, startActivity throws and the payment is
                // reported as failed. The return then skips setting the pending-payment state
                // below.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                finishPay(false);
                return;
            }
            // 玩家在支付应用里，回到游戏时由 SdkCore.resumePayment 重新打开支付页
            SdkCore.payPayload = payUrl;
            SdkCore.paying = true;
            getActivity().finish();
        }
    }

    private void finishPay(boolean paid) {
        SdkCore.paying = false;
        if (paid) {
            SdkCore.payCallback.onSuccess(AppContext.getString(AppContext.getResId("pay_success", "string")));
        } else {
            SdkCore.payCallback.onFail(AppContext.getString(AppContext.getResId("pay_fail", "string")));
        }
        getActivity().finish();
    }
}
