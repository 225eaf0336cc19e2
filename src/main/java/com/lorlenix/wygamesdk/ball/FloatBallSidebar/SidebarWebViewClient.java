/*
 * WebViewClient that drives a FloatBallSidebarFrameLayout from outside, through that class's
 * package-private fields and methods. The page callbacks switch the sidebar's progress bar, retry
 * icon and WebView, using sidebar.loadError to carry a main-frame failure into the following
 * onPageFinished. shouldOverrideUrlLoading checks the URL against resource-string markers and
 * known app schemes in a fixed order, runs the native action for the first match and returns true.
 * Any other URL falls through to default loading.
 */
package com.lorlenix.wygamesdk.ball.FloatBallSidebar;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

class SidebarWebViewClient extends WebViewClient {

    /**
     * The sidebar whose views and flags this client reads and writes; its initViews must already
     * have run, because the callbacks use its views directly.
     */
    final FloatBallSidebarFrameLayout sidebar;

    SidebarWebViewClient(FloatBallSidebarFrameLayout sidebar) {
        this.sidebar = sidebar;
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        sidebar.progressBar.setVisibility(View.GONE);
        // A clean load shows the page; after an error only the flag is reset and the retry icon
        // stays visible.
        if (!sidebar.loadError) {
            sidebar.floatBallErrorIv.setVisibility(View.GONE);
            sidebar.webView.setVisibility(View.VISIBLE);
        } else {
            sidebar.loadError = false;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        sidebar.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (!request.isForMainFrame()) {
            return;         // 图片、脚本等子资源出错，页面照常显示
        }
        // A main-frame failure hides the page and shows the retry icon; the onPageFinished that
        // follows sees this flag.
        sidebar.loadError = true;
        sidebar.floatBallErrorIv.setVisibility(View.VISIBLE);
        sidebar.webView.setVisibility(View.GONE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The first matching branch returns true so the WebView skips that URL. The markers come
        // from resources and are compared by equality or by prefix.
        if (url.equals(AppContext.getString(AppContext.getResourceId("switch_account_url", "string")))) {
            CustomDialog.customDialogSwitchAccountUtils(sidebar.activity);
            return true;
        }
        if (url.equals(AppContext.getString(AppContext.getResourceId("re_login_url", "string")))) {
            // Closes the sidebar first, then tells the game's listener about the logout, then
            // starts the account switch.
            sidebar.dismiss();
            if (WyGame.sSwitchAccountListener != null) {
                WyGame.sSwitchAccountListener.onLogout();
            }
            WyGame.switchAccount();
            return true;
        }
        if (url.startsWith(AppContext.getString(AppContext.getResourceId("bind_phone_url", "string")))) {
            // Marks a pending binding for the next setSidebarVisible(true), then hides the sidebar
            // and shows the float ball.
            FloatBallSidebarFrameLayout.bindingPhone = true;
            FloatingMagnetView.hideSidebar();
            SdkCore.showFloatBall();
            return true;
        }
        if (url.startsWith(AppContext.getString(AppContext.getResourceId("change_password_url", "string")))) {
            FloatingMagnetView.hideSidebar();
            SdkCore.openLoginDialogAgain();
            return true;
        }
        if (url.startsWith(AppContext.getString(AppContext.getResourceId("call_phone_url", "string")))) {
            // The text after the prefix is the number; with prefix P, the URL P123 dials 123.
            String phone = url.substring(AppContext.getString(AppContext.getResourceId("call_phone_url", "string")).length());
            AppContext.callPhone(phone);
            return true;
        }
        if (url.startsWith(AppContext.getString(AppContext.getResourceId("open_other_url", "string")))) {
            // Decodes the whole URL and then cuts the prefix length from the decoded text, which
            // assumes decoding leaves the prefix unchanged. ".apk" anywhere in the URL sends it to
            // DownloadService.
            String decodedUrl = AppContext.decodeUrl(url);
            String realUrl = decodedUrl.substring(AppContext.getString(AppContext.getResourceId("open_other_url", "string")).length());
            if (decodedUrl.contains(".apk")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setComponent(new ComponentName(AppContext.getContext().getPackageName(), DownloadService.class.getName()));
                intent.putExtra(AppContext.getString(AppContext.getResourceId("key_download_url", "string")), realUrl);
                AppContext.getContext().startService(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(realUrl));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // NEW_TASK is needed because the activity is started from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    AppContext.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showErrorToast("请检查是否安装客户端");
                }

            }
            return true;
        }
        if (url.equals(AppContext.getString(AppContext.getResourceId("app_back", "string"))) || url.equals(AppContext.getString(AppContext.getResourceId("app_close", "string")))) {
            FloatingMagnetView.closeSidebar();
            return true;
        }
        if (url.startsWith(AppContext.getString(AppContext.getResourceId("app_wx_login", "string")))) {
            // The decoded text after the prefix replaces the global ApiConfig.wxAppId; an empty
            // result only shows a toast.
            ApiConfig.wxAppId = ResponseBodyUtils.decode(url.substring(AppContext.getString(AppContext.getResourceId("app_wx_login", "string")).length()));
            if (!TextUtils.isEmpty(ApiConfig.wxAppId)) {
                sidebar.wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), ApiConfig.wxAppId, false);
                sidebar.wxApi.registerApp(ApiConfig.wxAppId);
                if (sidebar.wxApi.isWXAppInstalled()) {
                    // Covers the page with the progress overlay and turns closing off before the
                    // auth request is sent.
                    sidebar.wxLoginProgressLayout.setVisibility(View.VISIBLE);
                    sidebar.wxLoginProgressLayout.setOnClickListener(null);
                    FloatBallSidebarFrameLayout.closeEnabled = false;
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    sidebar.wxApi.sendReq(req);
                } else {
                    ToastUtils.showErrorToast("您的设备未安装微信客户端");
                }
            } else {
                ToastUtils.showErrorToast("微信参数异常");
            }

            return true;
        } else if (url.startsWith("weixin:") || url.startsWith("alipays:") || url.startsWith("alipay")) {//打开第三方pay客户端
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showErrorToast("请检查是否安装客户端");
            }
            return true;
        } else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showErrorToast("请检查是否安装客户端");
            }
            return true;
        } else if (AppContext.getString(AppContext.getResourceId("return_game", "string")).endsWith(url)) {
            //返回游戏
            sidebar.loadUrl();
            // Reversed test: it matches when the configured return_game string ends with the URL,
            // exact equality included, and reloads the start page.
            return true;
        } else {
            // Unmatched URLs take the default path, and the WebView loads them itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
