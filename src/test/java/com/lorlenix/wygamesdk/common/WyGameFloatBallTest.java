package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlenix.wygamesdk.ball.FloatBallSidebar.FloatBallSidebarFrameLayout;
import com.lorlenix.wygamesdk.ball.FloatingMagnetView;
import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.download.DownloadService;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import stubs.WyServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class WyGameFloatBallTest {
    private WyServer server;
    private ActivityController<Activity> controller;
    private Activity game;
    private int events;

    @Before
    public void setUp() {
        server = WyServer.start(0);
        System.setProperty("wygamesdk.base.url", server.url() + "/");
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
        // Robolectric answers a window relayout with an empty configuration, which reaches every view as a
        // configuration change (the sidebar closes on one). Fix the keyboard mode so that the sidebar's
        // scrolling WebView does not make the window relayout.
        game.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        idle();
        SdkCore.loggedIn = false;
        SdkCore.initSuccess = false;                         // wait for this init's own answer
        WyGame.init("app1", "secret-app1", game, null);
        Robolectric.buildActivity(InitActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        Wait.until(() -> SdkCore.initSuccess);
    }

    @After
    public void tearDown() {
        SdkCore.closeLoginDialog();
        WyGame.onDestroy(game);
        idle();
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String s(String name) {
        return AppContext.getString(AppContext.getResId(name, "string"));
    }

    /** As the login screen does once the server accepts the account. */
    private void login() {
        WyGame.login(game, null);
        idle();
        ApiConfig.token = "t1";
        SdkCore.loginCallback.onSuccess(new LoginInfo("u1", "t1"));
        SdkCore.closeLoginDialog();
        idle();
    }

    private <T extends View> T find(Class<T> type) {
        ViewGroup content = game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        return null;
    }

    private View view(String id) {
        return find(FloatBallSidebarFrameLayout.class).findViewById(AppContext.getResId(id, "id"));
    }

    private WebView openSidebar() {
        find(FloatingMagnetView.class).performClick();
        idle();
        return (WebView) view("float_ball_wv");
    }

    private boolean sidebarShown() {
        FloatBallSidebarFrameLayout sidebar = find(FloatBallSidebarFrameLayout.class);
        return sidebar != null && sidebar.getVisibility() == View.VISIBLE;
    }

    private boolean link(WebView webView, String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        idle();
        return handled;
    }

    private void answer(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void floatBallShowsAfterLoginAndComesBackWithTheGame() {
        ApiConfig.floatBallDisabled = true;
        login();
        assertNull(find(FloatingMagnetView.class));

        ApiConfig.floatBallDisabled = false;
        login();
        FloatingMagnetView ball = find(FloatingMagnetView.class);
        assertEquals(View.VISIBLE, ball.getVisibility());
        View dot = ball.findViewById(AppContext.getResId("wy_float_ball_dot", "id"));
        WyGame.floatBallNotification();
        assertEquals(View.VISIBLE, dot.getVisibility());

        openSidebar();
        assertEquals(View.GONE, dot.getVisibility());
        view("float_ball_display_iv").performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, ball.getVisibility());
        assertNull(find(FloatBallSidebarFrameLayout.class));

        controller.pause().stop();
        controller.restart().resume();
        assertEquals(View.VISIBLE, ball.getVisibility());

        WyGame.onDestroy(game);
        assertNull(find(FloatingMagnetView.class));
    }

    @Test
    public void ballIsDraggedAndSticksToTheNearerEdge() {
        login();
        FloatingMagnetView ball = find(FloatingMagnetView.class);
        int width = ((View) ball.getParent()).getWidth();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_MOVE, width * 0.6f, 100);
        touch(ball, MotionEvent.ACTION_UP, width * 0.6f, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(width - ball.getWidth(), ball.getX(), 1);
        assertFalse(sidebarShown());

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        idle();
        assertTrue(sidebarShown());
    }

    @Test
    public void sidebarLoadsTheFloatPageWithUidAndToken() {
        login();
        WebView webView = openSidebar();
        assertEquals(server.url() + "/sidebar.html?uid=u1&token=t1", shadowOf(webView).getLastLoadedUrl());
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);   // not the main frame
        shadowOf(webView).getWebViewClient().onReceivedError(webView, image, null);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, view("float_ball_error_Iv").getVisibility());
    }

    @Test
    public void sidebarWithoutUrlShowsTheErrorImageThatReloads() {
        ApiConfig.floatH5Url = "";
        ConfigStore.getInstance().putString("sFloatH5Url", "");
        login();
        WebView webView = openSidebar();
        View error = view("float_ball_error_Iv");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        ConfigStore.getInstance().putString("sFloatH5Url", server.url() + "/sidebar.html");
        error.performClick();
        assertEquals(server.url() + "/sidebar.html?uid=u1&token=t1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void sidebarLinksToOtherApps() throws Exception {
        login();
        WebView webView = openSidebar();
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(link(webView, s("call_phone_url") + "10086"));
        assertEquals("tel:10086", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(link(webView, s("open_other_url") + Uri.encode(server.url() + "/help.html")));
        assertEquals(server.url() + "/help.html", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(link(webView, "weixin://wap/pay?id=1"));
        assertEquals("weixin://wap/pay?id=1", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(link(webView, "mqqwpa://im/chat?uin=1"));
        assertEquals("mqqwpa://im/chat?uin=1", shadowOf(app).getNextStartedActivity().getDataString());

        assertTrue(link(webView, s("open_other_url") + Uri.encode(server.url() + "/app.apk")));
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, download).create();
        service.startCommand(0, 1);
        Wait.until(() -> shadowOf(service.get()).isStoppedBySelf());
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk");
        assertEquals("PK\u0003\u0004wy-apk", new String(Files.readAllBytes(apk.toPath()), "ISO-8859-1"));

        assertTrue(link(webView, s("app_wx_login") + "wx123"));
        assertEquals("wx123", ApiConfig.wxAppId);
        assertEquals("您的设备未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(link(webView, s("app_wx_login")));
        assertEquals("微信参数异常", ShadowToast.getTextOfLatestToast());

        assertTrue(link(webView, s("wy_copy_text") + "GIFT-1"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        ApiConfig.floatH5Url = server.url() + "/sidebar.html#home";
        assertTrue(link(webView, s("return_game")));
        assertEquals(server.url() + "/sidebar.html#home?uid=u1&token=t1", shadowOf(webView).getLastLoadedUrl());
        assertFalse(link(webView, server.url() + "/news.html"));
        assertTrue(sidebarShown());

        shadowOf(app).checkActivities(true);                 // nothing on the device opens it
        assertTrue(link(webView, s("open_other_url") + Uri.encode("market://details?id=wy")));
        assertEquals("请检查是否安装客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sidebarAccountLinksReopenTheLoginDialog() {
        WyGame.setSwitchAccountListener(() -> events++);
        login();
        WebView webView = openSidebar();
        assertTrue(link(webView, s("bind_phone_url")));
        assertFalse(sidebarShown());
        assertTrue(LoginViewDialogFrame.isDialogVisible);
        SdkCore.closeLoginDialog();
        webView = openSidebar();
        assertTrue(sidebarShown());
        assertTrue(link(webView, s("change_password_url")));
        assertFalse(sidebarShown());
        assertTrue(LoginViewDialogFrame.isDialogVisible);
        SdkCore.closeLoginDialog();

        webView = openSidebar();
        assertTrue(link(webView, s("switch_account_url")));
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("t1", ApiConfig.token);
        assertTrue(link(webView, s("switch_account_url")));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, events);
        assertEquals("", ApiConfig.token);
        assertNull(find(FloatBallSidebarFrameLayout.class));
        assertTrue(LoginViewDialogFrame.isDialogVisible);
        SdkCore.closeLoginDialog();

        login();
        assertTrue(link(openSidebar(), s("re_login_url")));
        assertEquals(2, events);
        assertEquals("", ApiConfig.uid);
        assertNull(find(FloatBallSidebarFrameLayout.class));
        assertTrue(LoginViewDialogFrame.isDialogVisible);
    }

    @Test
    public void sidebarClosesAndHides() {
        login();
        assertTrue(link(openSidebar(), s("app_back")));
        assertNull(find(FloatBallSidebarFrameLayout.class));
        openSidebar();
        view("float_ball_close_iv").performClick();
        idle();
        assertNull(find(FloatBallSidebarFrameLayout.class));

        openSidebar();
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(find(FloatBallSidebarFrameLayout.class));

        openSidebar();
        view("ly_shark_show_close_iv").performClick();
        assertFalse(sidebarShown());
        assertEquals(View.GONE, find(FloatingMagnetView.class).getVisibility());
    }

    @Test
    public void logoutAndSwitchAccount() {
        login();
        WyGame.logout();
        idle();
        assertEquals("", ApiConfig.token);
        assertEquals(View.GONE, find(FloatingMagnetView.class).getVisibility());
        assertEquals(s("please_login_exit"), ShadowToast.getTextOfLatestToast());
        WyGame.logout();
        idle();
        assertEquals(s("please_login_first"), ShadowToast.getTextOfLatestToast());

        login();
        WyGame.switchAccount();
        idle();
        assertEquals("", ApiConfig.uid);
        assertTrue(LoginViewDialogFrame.isDialogVisible);
        assertEquals(View.GONE, find(FloatingMagnetView.class).getVisibility());
        SdkCore.closeLoginDialog();
        ShadowToast.reset();
        WyGame.switchAccount();
        idle();
        assertEquals(s("please_login_first"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksThenCallsTheGamesListener() {
        WyGame.exit(game, () -> events++);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, events);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        WyGame.exit(game, () -> events++);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, events);
    }
}
