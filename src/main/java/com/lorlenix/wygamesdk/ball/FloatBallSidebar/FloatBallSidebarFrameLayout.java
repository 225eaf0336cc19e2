/*
 * Builds the full-screen sidebar panel that shows an H5 page in a WebView, using a portrait or a
 * landscape layout chosen when it is constructed. The constructor inflates the layout, binds the
 * child views, sets up the WebView and loads the page URL with uid and token appended. The inline
 * WebViewClient catches special URLs from the page and turns them into native actions: account
 * switching, phone binding, downloads, launching external apps, clipboard copy and WeChat login.
 * Static flags shared with the manager and other SDK classes decide when the sidebar may close and
 * when it reloads on show, and loadError carries a page failure from the error callback to the
 * page-finished callback.
 */
package com.lorlenix.wygamesdk.ball.FloatBallSidebar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.LogUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;
import com.lorlenix.wygamesdk.view.CustomDialog;

public class FloatBallSidebarFrameLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Set when the page asks to bind a phone. FloatBallSidebarManager.setSidebarVisible(true)
     * reads it on the next show, reloads if reloadOnShow is set, and then clears it, so it acts
     * only once.
     */
    public static boolean bindingPhone = false;
    /**
     * Read only by setSidebarVisible, and only while bindingPhone is true; when it is true the
     * page is reloaded on that show.
     */
    public static boolean reloadOnShow = false;
    /**
     * Controls whether the back key and configuration changes may close the sidebar. The WeChat
     * login branch clears it so the sidebar stays open while the auth request is pending.
     */
    public static boolean closeEnabled = true;
    private RelativeLayout drawerLayout;
    /**
     * Overlay shown while WeChat authorization is pending. It is package-private and
     * SidebarWebViewClient reaches it directly.
     */
    LinearLayout wxLoginProgressLayout;
    private LinearLayout sharkShowLayout;
    private LinearLayout floatBallLayout;
    private RelativeLayout floatBallCloseLayout;
    private ImageView floatBallCloseIv;
    private ImageView floatBallDisplayIv;
    private ImageView sharkShowCloseIv;
    /**
     * Retry icon shown instead of the WebView when no page URL is configured or the main frame
     * fails to load; tapping it calls loadUrl again.
     */
    ImageView floatBallErrorIv;

    WebView webView;
    ProgressBar progressBar;

    /**
     * A new instance is created on every WeChat login request, using the app id the page supplies.
     */
    IWXAPI wxApi;
    /**
     * Host activity passed to the account dialogs. It is assigned after inflation but before
     * initViews, which does not use it.
     */
    public Activity activity;
    /**
     * Set by a main-frame error and cleared by the next onPageFinished, so that finish callback
     * leaves the retry icon showing instead of revealing the WebView.
     */
    boolean loadError = false;

    @SuppressLint("ClickableViewAccessibility")
    public FloatBallSidebarFrameLayout(Context context, Activity activity) {
        this(context, null, activity);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LayoutInflater.from(context)
                    .inflate(AppContext.getResourceId("wy_activity_float_ball_sidebar_portrait", "layout"), this);
        } else if (getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            LayoutInflater.from(context).inflate(AppContext.getResourceId("wy_activity_float_ball_sidebar", "layout"), this);
        }
        this.activity = activity;
        initViews();
        setFocusableInTouchMode(true);
        requestFocus();     // 侧边栏先取得焦点，返回键才会到 onKeyDown
        // Lets children such as the WebView take focus later, now that this layout holds focus.
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setFocusable(true);
    }

    public FloatBallSidebarFrameLayout(Context context, AttributeSet attrs, Activity activity) {
        this(context, attrs, 0, activity);
    }

    /**
     * Blocks descendant focus from the start, so no child can take focus while the main
     * constructor is still setting up.
     */
    public FloatBallSidebarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, Activity activity) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setFocusable(true);
    }


    /**
     * Finds every child by resource name through AppContext, so the inflated layout must define
     * all of these ids before listeners are attached to them.
     */
    private void initViews() {
        drawerLayout = findViewById(AppContext.getResourceId("drawer_layout", "id"));
        wxLoginProgressLayout = findViewById(AppContext.getResourceId("float_ball_wx_login_progress_ll", "id"));
        floatBallLayout = findViewById(AppContext.getResourceId("ly_float_ball", "id"));
        sharkShowLayout = findViewById(AppContext.getResourceId("ly_shark_show", "id"));
        floatBallCloseLayout = findViewById(AppContext.getResourceId("ly_float_ball_close", "id"));
        floatBallCloseIv = findViewById(AppContext.getResourceId("float_ball_close_iv", "id"));
        floatBallDisplayIv = findViewById(AppContext.getResourceId("float_ball_display_iv", "id"));
        sharkShowCloseIv = findViewById(AppContext.getResourceId("ly_shark_show_close_iv", "id"));
        floatBallErrorIv = findViewById(AppContext.getResourceId("float_ball_error_Iv", "id"));
        progressBar = findViewById(AppContext.getResourceId("float_ball_progress", "id"));
        // The WebView must be set up before loadUrl runs, because loadUrl uses it together with
        // the progress and error views found above.
        initWebView();
        //默认加载地址
        loadUrl();
        // The progress overlay and the shark-show layout get listeners even though onClick has no
        // branch for their ids. This makes them clickable, so taps on them are absorbed instead of
        // passing to the views underneath.
        wxLoginProgressLayout.setOnClickListener(this);
        sharkShowLayout.setOnClickListener(this);
        floatBallCloseLayout.setOnClickListener(this);
        floatBallCloseIv.setOnClickListener(this);
        floatBallDisplayIv.setOnClickListener(this);
        sharkShowCloseIv.setOnClickListener(this);
        floatBallErrorIv.setOnClickListener(this);
    }

    /**
     * Enables JavaScript, script-opened windows and DOM storage for the hosted page, then installs
     * a client that intercepts the page's navigations.
     */
    private void initWebView() {
        webView = findViewById(AppContext.getResourceId("float_ball_wv", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollContainer(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()
        webView.getSettings().setDomStorageEnabled(true);//DOM
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(GONE);
                // On the error path onReceivedError has already hidden the WebView; here only the
                // flag is reset so the next load starts clean.
                if (!loadError) {
                    floatBallErrorIv.setVisibility(GONE);
                    webView.setVisibility(VISIBLE);
                } else {
                    loadError = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) {
                    return;         // 图片、脚本等子资源出错，页面照常显示
                }
                // A main-frame failure hides the page and shows the retry icon. onPageFinished
                // still fires afterwards and sees this flag.
                loadError = true;
                floatBallErrorIv.setVisibility(VISIBLE);
                webView.setVisibility(GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in a fixed order and the first match returns true, so the WebView
                // does not load that URL. The markers are resource strings matched by equality or
                // by prefix, and only URLs that match none of them reach the default loading at
                // the end.
                if (url.equals(AppContext.getString(AppContext.getResourceId("switch_account_url", "string")))) {
                    CustomDialog.customDialogSwitchAccountUtils(activity);
                    return true;
                }
                if (url.equals(AppContext.getString(AppContext.getResourceId("re_login_url", "string")))) {
                    // Closes the sidebar first, then tells the game's listener about the logout,
                    // then starts the account switch.
                    dismiss();
                    if (WyGame.sSwitchAccountListener != null) {
                        WyGame.sSwitchAccountListener.onLogout();
                    }
                    WyGame.switchAccount();
                    return true;
                }
                if (url.startsWith(AppContext.getString(AppContext.getResourceId("bind_phone_url", "string")))) {
                    // The flag makes the next setSidebarVisible(true) handle the return from
                    // binding. The sidebar is hidden rather than closed before the login dialog
                    // opens again.
                    bindingPhone = true;
                    FloatingMagnetView.hideSidebar();
                    SdkCore.openLoginDialogAgain();
                    return true;
                }
                if (url.startsWith(AppContext.getString(AppContext.getResourceId("change_password_url", "string")))) {
                    FloatingMagnetView.hideSidebar();
                    SdkCore.openLoginDialog();
                    return true;
                }
                if (url.startsWith(AppContext.getString(AppContext.getResourceId("call_phone_url", "string")))) {
                    // Everything after the call_phone_url prefix is treated as the number; for
                    // example, with prefix P the URL P123 gives 123.
                    String phone = url.substring(AppContext.getString(AppContext.getResourceId("call_phone_url", "string")).length());
                    AppContext.callPhone(phone);
                    return true;
                }
                if (url.startsWith(AppContext.getString(AppContext.getResourceId("open_other_url", "string")))) {
                    // The whole URL is decoded first and the prefix length is then cut from the
                    // decoded text. This only works if decoding leaves the prefix itself
                    // unchanged.
                    String decodedUrl = AppContext.decodeUrl(url);
                    String realUrl = decodedUrl.substring(AppContext.getString(AppContext.getResourceId("open_other_url", "string")).length());
                    // If ".apk" appears anywhere in the decoded URL, the target goes to
                    // DownloadService under the key_download_url extra. Any other target opens
                    // through a browsable VIEW intent.
                    if (decodedUrl.contains(".apk")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setComponent(new ComponentName(AppContext.getContext().getPackageName(), DownloadService.class.getName()));
                        intent.putExtra(AppContext.getString(AppContext.getResourceId("key_download_url", "string")), realUrl);
                        AppContext.getContext().startService(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(realUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // NEW_TASK is needed because the activity is started from the application
                        // context, not from an activity.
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
                    // The text after the prefix is decoded by ResponseBodyUtils into the global
                    // ApiConfig.wxAppId, replacing any earlier value.
                    ApiConfig.wxAppId = ResponseBodyUtils.decode(url.substring(AppContext.getString(AppContext.getResourceId("app_wx_login", "string")).length()));
                    if (!TextUtils.isEmpty(ApiConfig.wxAppId)) {
                        wxApi = WXAPIFactory.createWXAPI(AppContext.getContext(), ApiConfig.wxAppId, false);
                        wxApi.registerApp(ApiConfig.wxAppId);
                        if (wxApi.isWXAppInstalled()) {
                            // The overlay covers the page and loses its click listener, and
                            // closing is disabled while the auth request is sent to the WeChat
                            // SDK.
                            wxLoginProgressLayout.setVisibility(VISIBLE);
                            wxLoginProgressLayout.setOnClickListener(null);
                            closeEnabled = false;
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            wxApi.sendReq(req);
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
                }else if (url.startsWith(AppContext.getString(AppContext.getResourceId("wy_copy_text", "string")))) {
                    try{
                        ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        String copyText = url.substring(AppContext.getString(AppContext.getResourceId("wy_copy_text", "string")).length());
                        // Text that contains http is URL-decoded before copying; any other text is
                        // copied exactly as it follows the prefix.
                        if (copyText.contains("http")) {
                            copyText = AppContext.decodeUrl(copyText);
                        }
                        clipboard.setPrimaryClip(ClipData.newPlainText("Label", copyText));
                        ToastUtils.showToast("复制成功");
                    }catch (Exception e){
                        LogUtils.logError("copy text error");
                    }
                    return true;
                }else if (url.startsWith("mqqwpa:") || url.startsWith("mqqapi:")) {
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getContext().startActivity(intent);
                    }catch (ActivityNotFoundException e) {
                        ToastUtils.showErrorToast("请检查是否安装客户端");
                    }
                    return true;
                } else if (AppContext.getString(AppContext.getResourceId("return_game", "string")).endsWith(url)) {
                    //返回游戏
                    loadUrl();
                    // The return_game test is reversed: it matches when the configured string ends
                    // with the URL, which includes exact equality. On a match it reloads the start
                    // page instead of navigating.
                    return true;
                } else {
                    // Unmatched URLs take the default path, and the WebView loads them itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /**
     * Hides only the ball layout inside the sidebar, then shows the hide-float-ball dialog for the
     * host activity.
     */
    private void hideFloatBall() {
        floatBallLayout.setVisibility(GONE);
        CustomDialog.customDialogHideFloatBallUtils(activity);
    }

    /**
     * Package-private and also called by SidebarWebViewClient; it delegates to
     * FloatingMagnetView.closeSidebar.
     */
    final void dismiss() {
        FloatingMagnetView.closeSidebar();
    }

    /**
     * Uses ApiConfig.floatH5Url first, then the stored sFloatH5Url. If neither is set it shows the
     * retry icon and loads nothing. For example, base B with uid 42 and token t loads
     * B?uid=42&token=t.
     */
    public void loadUrl() {
        String floatBallUrl;
        if (!TextUtils.isEmpty(ApiConfig.floatH5Url)) {
            floatBallUrl = ApiConfig.floatH5Url;
        } else if (!TextUtils.isEmpty(ConfigStore.getInstance().getString("sFloatH5Url"))) {
            floatBallUrl = ConfigStore.getInstance().getString("sFloatH5Url");
        } else {
            progressBar.setVisibility(GONE);
            floatBallErrorIv.setVisibility(VISIBLE);
            webView.setVisibility(GONE);
            return;
        }
        String url = floatBallUrl + "?uid=" + ApiConfig.uid + "&token=" + ApiConfig.token;
        webView.loadUrl(url);
    }

    public void release() {
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view's id with ids looked up by name at click time; an id with no
        // branch is ignored.
        if (view.getId() == AppContext.getResourceId("float_ball_close_iv", "id") || view.getId() == AppContext.getResourceId("ly_float_ball_close", "id")) {
            dismiss();
        } else if (view.getId() == AppContext.getResourceId("float_ball_display_iv", "id")) {
            hideFloatBall();
        } else if (view.getId() == AppContext.getResourceId("ly_shark_show_close_iv", "id")) {
            // Closing shark-show hides the sidebar, switches the feature off in InitActivity and
            // hides the float ball.
            FloatingMagnetView.hideSidebar();
            InitActivity.sharkShowEnabled = false;
            SdkCore.hideFloatBall();
        } else if (view.getId() == AppContext.getResourceId("float_ball_error_Iv", "id")) {
            loadUrl();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (closeEnabled) {
            FloatingMagnetView.closeSidebar();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the sidebar when closing is allowed, but the method returns false either
        // way, so the key counts as not handled by this view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeEnabled) {
                dismiss();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
