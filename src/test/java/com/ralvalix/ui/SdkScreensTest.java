/*
 * Exercises the SDK's own screens against the PlatformServer stub under Robolectric: login,
 * account and phone registration, password reset, web pages, the float menu and the exit prompt.
 * Views are looked up by resource name in the newest dialog that is still showing, because
 * progress dialogs open and close above the screens. setUp grants permissions, empties the
 * Constants login fields, registers the logout listener and runs a full init, so every test starts
 * logged out with got empty. Toast checks idle the main looper first, so a toast posted by a click
 * is shown before it is read.
 */
package com.ralvalix.ui;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralvalix.constant.Constants;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.ui.view.WebPageDialog;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import stubs.PlatformServer;
import testutil.FixedAnswerServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    private final SDKEntry sdk = SDKEntry.getSdkInstance();
    private PlatformServer server;
    private Activity game;
    /**
     * Written by the login and logout callbacks. Here login failures are prefixed "failed:" and
     * errors "error:".
     */
    private String got = "";

    private final LoginCallback loginCb = new LoginCallback() {
        public void onLoginSuccess(String token) { got = "login:" + token; }
        public void onLoginFailed(String msg) { got = "failed:" + msg; }
        public void onLoginError(String msg) { got = "error:" + msg; }
    };

    @Before
    public void setUp() {
        server = PlatformServer.start(0);
        System.setProperty("ralvalix.api.host", server.url());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        Constants.uid = Constants.uname = Constants.loginToken = Constants.realNameInfo = Constants.loginState = "";
        sdk.setSDKLogoutListener(game, () -> got = "logout");
        init();
    }

    private void init() {
        // Only success is recorded, so a failed or erroring init would never satisfy the wait
        // below.
        sdk.initSdk(game, new InitCallback() {
            public void onInitSuccess(String msg) { got = "init"; }
            public void onInitFailed(String msg) { }
            public void onInitError(String msg) { }
        }, true);
        Wait.until(() -> got.equals("init"));
        // Cleared so each test begins with an empty got.
        got = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // progress dialogs come and go on top of the screens
    private View view(String id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog back and skips those no longer showing, so a view from a
        // dismissed screen is never returned. It returns null if no showing dialog has the id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).findViewById(ResourceUtil.getId(game, id));
            if (v != null && shown.get(i).isShowing()) return v;
        }
        return null;
    }

    private void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void click(String id) {
        // The looper is not idled here. Results appear through toastIs, Wait.until or explicit
        // idling.
        view(id).performClick();
    }

    private void toastIs(String text) {
        // Idled first so a toast posted by the preceding click has been shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private String str(String name) {
        return game.getString(ResourceUtil.getStringId(game, name));
    }

    private void login() {
        got = "";
        sdk.login(game, loginCb);
        click("login_btn");
        Wait.until(() -> got.startsWith("login:"));
    }

    private ViewGroup floatMenu() {
        ViewGroup content = game.findViewById(android.R.id.content);
        // The float menu is taken as the last child of the activity's content view, so this is
        // only meaningful after a login has added it.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private String pageUrl() {
        // The URL last loaded into web_view in the newest showing dialog.
        return shadowOf((WebView) view("web_view")).getLastLoadedUrl();
    }

    @Test
    public void loginScreenSavesAccountAndShowsFloatMenu() {
        sdk.login(game, loginCb);
        Dialog screen = ShadowDialog.getLatestDialog();
        type("login_account_edit", "hero01");
        type("login_pwd_edit", "secret1");
        click("login_btn");
        Wait.until(() -> got.startsWith("login:"));
        assertEquals("login:" + Constants.loginToken, got);
        assertFalse(screen.isShowing());
        SharedPreferences prefs = game.getSharedPreferences("yyrh", 0);
        // The typed account and password are saved in the "yyrh" SharedPreferences under username
        // and password.
        assertEquals("hero01 secret1", prefs.getString("username", "") + " " + prefs.getString("password", ""));
        // The same pair is read straight from the user table of yyrh_user.db, which must hold
        // exactly one row.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(game.getDatabasePath("yyrh_user.db").getPath(), null, 0);
             Cursor c = db.rawQuery("select name, pwd from user", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("hero01 secret1 1", c.getString(0) + " " + c.getString(1) + " " + c.getCount());
        }
        // A successful login also closes the login screen and shows the float menu.
        assertEquals(View.VISIBLE, floatMenu().getVisibility());
    }

    @Test
    public void refusedOrFailedLoginIsReportedAndScreenStays() {
        // A refused game fails the login with the refusal message, both in the callback and as a
        // toast.
        server.refuseGame(StringUtil.getMetaData(game, "yyrh_game_code"));
        sdk.login(game, loginCb);
        Dialog screen = ShadowDialog.getLatestDialog();
        click("login_btn");
        Wait.until(() -> got.equals("failed:game closed"));
        toastIs("game closed");
        // The stub is restarted on port 0 while the host property still names the old address. The
        // next attempt therefore ends in the network-error message, and the login screen stays
        // open throughout.
        server.stop();
        server = PlatformServer.start(0);
        click("login_btn");
        Wait.until(() -> got.equals("error:" + str("yyrh_network_error_tip")));
        assertTrue(screen.isShowing());
    }

    @Test
    public void savedAccountLogsInUnlessPlayerSwitches() {
        // A saved account makes login show a confirm dialog above the login screen, so the screen
        // is the second-newest shown dialog.
        game.getSharedPreferences("yyrh", 0).edit().putString("username", "hero01").putString("password", "secret1").commit();
        sdk.login(game, loginCb);
        Dialog screen = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(((TextView) view("confirm_account_tv")).getText().toString().contains("hero01"));
        // Switching cancels the pending auto-login. Three seconds later nothing has reached
        // /user_login, and the login screen is prefilled with the saved name.
        click("confirm_switch_btn");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(server.last("/user_login"));
        assertEquals("hero01", ((TextView) screen.findViewById(ResourceUtil.getId(game, "login_account_edit"))).getText().toString());

        sdk.login(game, loginCb);
        Dialog confirm = ShadowDialog.getLatestDialog();
        screen = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
        assertTrue(confirm instanceof ConfirmDialog);
        // Left alone for two seconds, the confirm dialog logs in by itself, and both it and the
        // login screen close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Wait.until(() -> got.startsWith("login:"));
        assertFalse(confirm.isShowing() || screen.isShowing());
    }

    @Test
    public void registerChecksEachFieldInOrderThenLogsIn() {
        sdk.login(game, loginCb);
        click("login_register_btn");
        // The register screen prefills a generated account: "player" followed by seven lowercase
        // letters or digits.
        assertTrue(((TextView) view("reg_account_edit")).getText().toString().matches("player[a-z0-9]{7}"));
        // Each case breaks one rule and expects its own toast, in the order the checks run:
        // agreement not ticked, then empty account, all-digit account, empty password,
        // five-character account, five-character password. The box is ticked after the first case,
        // so later cases reach the field checks.
        String[][] cases = {{"abcdef", "123456", "yyrh_pls_checked_reg_tip"}, {"", "123456", "yyrh_band_need_account"},
                {"123456", "123456", "yyrh_acount_not_only_number"}, {"abcde", "", "yyrh_band_need_pwd"},
                {"abcde", "123456", "yyrh_regist_account_error"}, {"abcdef", "12345", "yyrh_regist_pwd_error"}};
        for (String[] c : cases) {
            type("reg_account_edit", c[0]);
            type("reg_pwd_edit", c[1]);
            click("reg_compete_btn");
            toastIs(str(c[2]));
            ((CheckBox) view("cb_register")).setChecked(true);
        }
        // After the loop the fields hold the last case, a valid account with a five-character
        // password, so only the password is changed before the real registration.
        type("reg_pwd_edit", "123456");
        click("reg_compete_btn");
        Wait.until(() -> got.startsWith("login:"));
        // The registered account becomes the saved username.
        assertEquals("abcdef", game.getSharedPreferences("yyrh", 0).getString("username", ""));
    }

    @Test
    public void phoneRegisterSendsCodeCountsDownChecksAndLogsIn() {
        sdk.login(game, loginCb);
        click("login_register_btn");
        click("reg_phone_btn");
        // A six-digit number fails the phone check and triggers the invalid-phone toast.
        type("et_user_phone", "138000");
        click("btn_get_code");
        toastIs(str("yyrh_pls_input_right_phone"));
        type("et_user_phone", "13800001234");
        click("btn_get_code");
        TextView codeButton = (TextView) view("btn_get_code");
        // After a valid number the code button is disabled and shows a countdown. The regex
        // accepts 50s to 69s to allow for elapsed time, and the request carries action "register".
        Wait.until(() -> !codeButton.isEnabled());
        assertTrue(codeButton.getText().toString().matches("[56][0-9]s"));
        assertEquals("register", server.last("/phone_captcha").get("action"));
        // After 61 seconds of looper time the countdown has ended, and the button is enabled again
        // with its original text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals(str("yyrh_get_phone_code"), codeButton.getText().toString());

        // The screen is closed and reopened. The cases then cover a three-character password, a
        // three-digit code and an unticked agreement box, checked in that order.
        click("close_btn");
        click("reg_phone_btn");
        String[][] cases = {{"123", "1234", "yyrh_pwd_limit_6"}, {"secret1", "123", "yyrh_pls_input_right_code"},
                {"secret1", "1234", "yyrh_pls_checked_reg_tip"}};
        type("et_user_phone", "13800001234");
        for (String[] c : cases) {
            type("et_user_pwd", c[0]);
            type("et_user_code", c[1]);
            click("et_reg_compete_btn");
            toastIs(str(c[2]));
        }
        ((CheckBox) view("cb_register")).setChecked(true);
        // With the box ticked, the same phone, password and code from the last case complete the
        // registration.
        click("et_reg_compete_btn");
        Wait.until(() -> got.startsWith("login:"));
        // The phone number becomes the saved username.
        assertEquals("13800001234", game.getSharedPreferences("yyrh", 0).getString("username", ""));
    }

    @Test
    public void resetPasswordNeedsTheSentCodeThenReturnsToLogin() throws Exception {
        // Asks the stub for a code and registers the phone with it, so the reset flow has a known
        // registered number.
        for (String path : new String[]{"/phone_captcha", "/phone_register"}) {
            try (InputStream in = new URL(server.url() + path + "?game_code=g&phone=13900001234&action=register&sms=1234").openStream()) {
                in.readAllBytes();
            }
        }
        sdk.login(game, loginCb);
        click("login_reset_btn");
        type("reset_phone_edit", "13900009999");
        click("reset_code_btn");
        // An unregistered number gets the server's not-registered toast.
        Wait.until(() -> "手机号错误或未注册".equals(ShadowToast.getTextOfLatestToast()));
        type("reset_phone_edit", "13900001234");
        click("reset_code_btn");
        Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code request from the reset screen carries action "reset".
        assertEquals("reset", server.last("/phone_captcha").get("action"));
        // The short password is rejected before the code is checked, and a two-digit code gets the
        // wrong-code toast.
        String[][] cases = {{"123", "1234", str("yyrh_pwd_limit_6")}, {"newpwd1", "12", str("yyrh_pls_input_right_code")}};
        for (String[] c : cases) {
            type("reset_pwd_edit", c[0]);
            type("reset_code_edit", c[1]);
            click("reset_confirm_btn");
            toastIs(c[2]);
        }
        // The password field still holds "newpwd1" from the last case, so only the code is
        // replaced.
        type("reset_code_edit", "1234");
        click("reset_confirm_btn");
        Wait.until(() -> "密码已重置".equals(ShadowToast.getTextOfLatestToast()));
        // After the reset toast, the login screen is shown again.
        assertTrue(view("login_btn").isShown());
    }

    @Test
    public void answersThatAreNotJsonAreReportedAsFailures() {
        // Every request is answered with an HTML error page. Each flow must therefore report
        // failure on a body that is not JSON: login, reset, register and phone register each with
        // their own message.
        HttpServer proxy = FixedAnswerServer.start("<html>502 Bad Gateway</html>");
        System.setProperty("ralvalix.api.host", FixedAnswerServer.url(proxy));
        try {
            sdk.login(game, loginCb);
            click("login_btn");
            Wait.until(() -> got.equals("failed:登录失败"));
            click("login_reset_btn");
            type("reset_phone_edit", "13900001234");
            type("reset_pwd_edit", "newpwd1");
            type("reset_code_edit", "1234");
            click("reset_confirm_btn");
            // The reset failure shows a toast with empty text.
            Wait.until(() -> "".equals(ShadowToast.getTextOfLatestToast()));
            click("reset_back_btn");
            click("login_register_btn");
            type("reg_account_edit", "abcdef");
            type("reg_pwd_edit", "123456");
            ((CheckBox) view("cb_register")).setChecked(true);
            click("reg_compete_btn");
            Wait.until(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
            click("reg_phone_btn");
            type("et_user_phone", "13800001234");
            type("et_user_pwd", "secret1");
            type("et_user_code", "1234");
            ((CheckBox) view("cb_register")).setChecked(true);
            click("et_reg_compete_btn");
            Wait.until(() -> "手机注册失败".equals(ShadowToast.getTextOfLatestToast()));
            // Feeds a channel real-name result while the host still answers with HTML. The
            // callback gets false with an empty info string, since ok + info must equal "false".
            sdk.realNameMsgCallback = (ok, info) -> got = ok + info;
            sdk.channelCallback.onGetChannelRealNameCallback(true, "adult", "tk");   // the channel's real-name record
            Wait.until(() -> got.equals("false"));
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void agreementAndRealNamePagesOpenInWebPageDialog() {
        sdk.login(game, loginCb);
        click("login_register_btn");
        click("tv_tip");
        // The agreement link opens protocol.html from the API host in the web_view of a
        // WebPageDialog, and web_close_btn dismisses it.
        assertEquals(server.url() + "/protocol.html", pageUrl());
        click("web_close_btn");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With bswitch 1, login shows a web page that is not the real-name variant. Success is
        // reported only after that page is closed.
        server.setBswitch(1);
        init();
        sdk.login(game, loginCb);
        click("login_btn");
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof WebPageDialog);
        assertFalse(pageUrl().endsWith("&smrz=1"));
        assertEquals("", got);
        click("web_close_btn");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("login:" + Constants.loginToken, got);
        sdk.logout();

        got = "";
        // With bswitch 2, login opens user_info_bind.html with "&smrz=1". Back presses are ignored
        // until the page reports a result.
        server.setBswitch(2);
        init();
        sdk.login(game, loginCb);
        click("login_btn");
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof WebPageDialog);
        WebPageDialog page = (WebPageDialog) ShadowDialog.getLatestDialog();
        assertTrue(pageUrl().startsWith(server.url() + "/user_info_bind.html?") && pageUrl().endsWith("&smrz=1"));
        page.onBackPressed();
        assertTrue(page.isShowing());
        assertEquals("", got);
        WebView web = (WebView) view("web_view");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yyrh://result?msg=adult");
        assertEquals("login:" + Constants.loginToken, got);
        page.onBackPressed();
        assertFalse(page.isShowing());
        assertEquals("adult", Constants.realNameInfo);
    }

    @Test
    public void floatMenuItemsAndLifecycle() {
        login();
        ViewGroup menu = floatMenu();
        // Child 0 toggles the item list at child 1. Item 0 opens list.html for the logged-in uname
        // and hides the list again.
        ViewGroup items = (ViewGroup) menu.getChildAt(1);
        menu.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, items.getVisibility());
        items.getChildAt(0).performClick();
        assertTrue(pageUrl().startsWith(server.url() + "/list.html?") && pageUrl().contains("uname=" + Constants.uname));
        assertEquals(View.GONE, items.getVisibility());
        // Pausing hides the whole menu and resuming shows it again.
        sdk.sdkOnPause(game);
        assertEquals(View.GONE, menu.getVisibility());
        sdk.sdkOnResume(game);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.getChildAt(0).performClick();
        // Item 2 removes the menu from the view tree.
        items.getChildAt(2).performClick();
        assertNull(menu.getParent());

        sdk.logout();
        login();
        menu = floatMenu();
        ((ViewGroup) menu.getChildAt(1)).getChildAt(1).performClick();
        // Item 1 logs out once the looper is idled, firing the listener and also removing the
        // menu.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout", got);
        assertNull(menu.getParent());
        login();
        menu = floatMenu();
        // sdkOnDestroy detaches the menu as well.
        sdk.sdkOnDestroy(game);
        assertNull(menu.getParent());
    }

    @Test
    public void exitGameAsksFirst() {
        // The negative button dismisses the prompt without a callback, so got stays empty. The
        // positive button dismisses it and reports exit true.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            sdk.exitGame(game, exit -> got = "exit " + exit);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(str("yyrh_exit_tip"), shadowOf(dialog).getMessage().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "exit true" : "", got);
        }
    }
}
