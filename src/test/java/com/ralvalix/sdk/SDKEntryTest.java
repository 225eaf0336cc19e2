/*
 * Tests SDKEntry against a local PlatformServer stub, whose received query parameters can be read
 * back per path with last(). Every callback writes a message with a kind prefix into the shared
 * got field, and tests wait on that prefix with Wait.until instead of asserting at once. setUp
 * grants the phone and storage permissions, empties the static Constants login fields and
 * registers a logout listener. Each test then calls init itself before login, pay or role
 * reporting. Rejections that produce no callback are checked by searching log output under the
 * yyrh tag.
 */
package com.ralvalix.sdk;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.ralvalix.constant.Constants;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.PayCallback;
import com.ralvalix.ui.SdkDialog;
import com.ralvalix.util.ResourceUtil;
import com.ralvalix.util.StringUtil;
import com.ralvalix.web.WebViewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import stubs.PlatformServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class SDKEntryTest {
    /**
     * Fetched through getSdkInstance rather than constructed. The static Constants fields it
     * relies on are reset in setUp so that one test's login does not carry into the next.
     */
    private final SDKEntry sdk = SDKEntry.getSdkInstance();
    private PlatformServer server;
    private Activity game;
    /**
     * Holds the last callback message, prefixed by kind such as "init", "login", "paid", "pay
     * failed", "logout" or "exit", so waits can test how it starts. It begins empty.
     */
    private String got = "";

    private final InitCallback initCb = new InitCallback() {
        public void onInitSuccess(String msg) { got = "init ok"; }
        public void onInitFailed(String msg) { got = "init failed:" + msg; }
        public void onInitError(String msg) { got = "init error:" + msg; }
    };
    private final LoginCallback loginCb = new LoginCallback() {
        public void onLoginSuccess(String token) { got = "login:" + token; }
        public void onLoginFailed(String msg) { got = "login failed:" + msg; }
        public void onLoginError(String msg) { got = "login error:" + msg; }
    };
    private final PayCallback payCb = new PayCallback() {
        public void onPaySuccess(String msg) { got = "paid:" + msg; }
        public void onPayFailed(String msg) { got = "pay failed:" + msg; }
    };

    @Before
    public void setUp() {
        server = PlatformServer.start(0);
        // The API host is set to the stub's address. The channel property is cleared so that only
        // channelModeGoesThroughChannelSdk runs with a channel set.
        System.setProperty("ralvalix.api.host", server.url());
        System.clearProperty("ralvalix.channel");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Granting both permissions up front lets initSdk skip the permission request that
        // initWaitsForPermissionResult covers.
        shadowOf(game.getApplication()).grantPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        // A chained assignment sets all five static fields to the empty string.
        Constants.uid = Constants.uname = Constants.loginToken = Constants.realNameInfo = Constants.loginState = "";
        sdk.setSDKLogoutListener(game, () -> got = "logout");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() {
        sdk.initSdk(game, initCb, true);
        // Any init outcome ends the wait, because the success, failure and error callbacks all
        // write a message starting with "init".
        Wait.until(() -> got.startsWith("init"));
    }

    private void login() {
        sdk.login(game, loginCb);
        // Presses the login button of the newest shown dialog, using whatever the fields already
        // hold.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(game, "login_btn")).performClick();
        Wait.until(() -> got.startsWith("login"));
    }

    private boolean logged(String msg) {
        // Matches by prefix against every message logged under the yyrh tag so far.
        return ShadowLog.getLogsForTag("yyrh").stream().anyMatch(l -> l.msg.startsWith(msg));
    }

    @Test
    public void initActivatesGameFromManifest() {
        init();
        assertEquals("init ok", got);
        // The game_code sent to /activate must equal the manifest's yyrh_game_code meta-data, and
        // Constants.baseUrl must become the stub's host.
        assertEquals(StringUtil.getMetaData(game, "yyrh_game_code"), server.last("/activate").get("game_code"));
        assertEquals(server.url(), Constants.baseUrl);
        // A SdkDialog among the shown dialogs is taken as the welcome image.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SdkDialog));   // welcome image
    }

    @Test
    public void initFailsWhenPlatformRefusesGame() {
        server.refuseGame(StringUtil.getMetaData(game, "yyrh_game_code"));
        init();
        // The platform's refusal message reaches onInitFailed unchanged.
        assertEquals("init failed:game closed", got);
    }

    @Test
    public void initRetriesUntilPlatformAnswers() {
        // The stub is stopped so that activation fails with a connection error, then restarted on
        // the same port, parsed from the text after the last colon; a URL ending ":40123" gives
        // 40123. Init must then succeed without a second initSdk call.
        String url = server.url();
        server.stop();
        sdk.initSdk(game, initCb, true);
        Wait.until(() -> logged("java.net.ConnectException"));
        server = PlatformServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        Wait.until(() -> got.equals("init ok"));
    }

    @Test
    public void initWaitsForPermissionResult() {
        shadowOf(game.getApplication()).denyPermissions(READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE);
        sdk.initSdk(game, initCb, true);
        // With both permissions denied, initSdk requests them and sends nothing to /activate until
        // the result is delivered.
        ShadowActivity.PermissionsRequest request = shadowOf(game).getLastRequestedPermission();
        assertNull(server.last("/activate"));
        int denied = PackageManager.PERMISSION_DENIED;
        // Passing back the request's own code and permissions, both denied, still lets init
        // finish, so a denial does not block init.
        sdk.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied});
        Wait.until(() -> got.equals("init ok"));
    }

    @Test
    public void logoutClearsLogin() {
        init();
        login();
        assertEquals("login:" + Constants.loginToken, got);
        // A login from the screen's button sends no uname_pwd parameter.
        assertFalse(server.last("/user_login").containsKey("uname_pwd"));
        sdk.logout();
        assertEquals("logout", got);
        assertEquals("", Constants.uname + Constants.loginToken);
        // Logout fires the listener, empties uname and token, and sets loginState to "LOGOUT".
        assertEquals("LOGOUT", Constants.loginState);
    }

    @Test
    public void uploadUserInfoSendsEachFieldUnderItsName() {
        init();
        login();
        // With the last argument empty, the call is rejected and only logs an empty-parameter
        // message.
        sdk.uploadUserInfo("UPLOADTYPE_ENTERGAME", game, "s1", "Server 1", "12", "Hero", "r9", "100", "Guild", "3", "m", "p1", "Mage", "");
        assertTrue(logged("上传参数有空值"));
        // A nine-digit creation time is rejected with the time-format toast and nothing reaches
        // /report_role_info. The ten-digit value on the next call is accepted.
        sdk.uploadUserInfo("UPLOADTYPE_ENTERGAME", game, "s1", "Server 1", "12", "Hero", "r9", "100", "Guild", "3", "m", "p1", "Mage", "170000000");
        Wait.until(() -> game.getString(ResourceUtil.getStringId(game, "yyrh_ctime_format_error")).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.last("/report_role_info"));
        sdk.uploadUserInfo("UPLOADTYPE_ENTERGAME", game, "s1", "Server 1", "12", "Hero", "r9", "100", "Guild", "3", "m", "p1", "Mage", "1700000000");
        Wait.until(() -> server.last("/report_role_info") != null);
        Map<String, String> q = server.last("/report_role_info");
        // "UPLOADTYPE_ENTERGAME" is sent as "enterGame". Each argument must arrive under its own
        // parameter name, and the logged-in uid is added by the SDK.
        assertEquals("enterGame r9 Hero 12 s1 Server 1 100 3 Guild 1700000000 " + Constants.uid,
                String.join(" ", q.get("report_role_type"), q.get("role_id"), q.get("role_name"), q.get("role_level"), q.get("server_id"),
                        q.get("server_name"), q.get("role_gold"), q.get("vip_level"), q.get("party_name"), q.get("role_ctime"), q.get("uid")));
    }

    /**
     * Builds an order with every key the SDK checks, ext and order_desc included, plus the given
     * pay_money. All values are Strings even though the map holds Objects.
     */
    private HashMap<String, Object> order(String money) {
        HashMap<String, Object> o = new HashMap<>();
        String[] kv = {"game_no", "g1", "pay_money", money, "server_id", "s1", "server_name", "S1", "role_id", "r9", "role_name", "Hero", "ext", "x", "order_desc", "60 gems"};
        // kv alternates key and value, so the loop steps by two and reads kv[i] and kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    @Test
    public void payOpensPlatformPayPage() {
        init();
        sdk.pay(order("6"), payCb, game);
        // Paying before login only shows the login-first toast and calls no pay callback.
        Wait.until(() -> game.getString(ResourceUtil.getStringId(game, "yyrh_login2pay")).equals(ShadowToast.getTextOfLatestToast()));
        login();
        HashMap<String, Object> missing = order("6");
        missing.remove("ext");
        sdk.pay(missing, payCb, game);
        // An order without ext is rejected and only logs an empty-order-parameter message.
        assertTrue(logged("下单参数有空值"));
        sdk.pay(order("abc"), payCb, game);
        // A non-numeric amount fails through onPayFailed with the amount-error message.
        Wait.until(() -> got.equals("pay failed:金额错误"));
        sdk.pay(order("6"), payCb, game);
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        // A valid order opens a WebViewDialog after /recharge_init has received game_no as
        // cp_order_id.
        assertEquals("g1", server.last("/recharge_init").get("cp_order_id"));
    }

    @Test
    public void getRealNameInfoGivesStoredInfo() throws Exception {
        init();
        // Before login only the login-first toast appears, so got is not checked here.
        sdk.getRealNameInfo(game, (ok, info) -> got = ok + info);
        Wait.until(() -> game.getString(ResourceUtil.getStringId(game, "yyrh_login2pay")).equals(ShadowToast.getTextOfLatestToast()));
        login();
        // the bind page's form, as a player submits it
        try (InputStream in = new URL(server.url() + "/user_info_bind.html?uname=" + Constants.uname + "&real_name=A&id_card=110101199001011234").openStream()) {
            in.readAllBytes();
        }
        sdk.logout();
        login();
        sdk.getRealNameInfo(game, (ok, info) -> got = ok + info);
        // After re-login, getRealNameInfo calls back synchronously with true and "adult", so the
        // value is asserted without waiting.
        assertEquals("trueadult", got);
    }

    @Test
    public void channelModeGoesThroughChannelSdk() {
        // The stub reports channel login, yet without the channel property init leaves
        // Constants.useChannelSdk false.
        server.setChannelLogin(true);
        init();
        assertFalse(Constants.useChannelSdk); // the platform's own channel YYRHSDK
        // Setting the channel property and initialising again switches to the channel SDK. got is
        // cleared so the next wait sees only the new init.
        System.setProperty("ralvalix.channel", "demo");
        got = "";
        init();
        assertTrue(Constants.useChannelSdk);
        sdk.login(game, loginCb);
        Wait.until(() -> got.startsWith("login"));
        assertEquals("login:" + Constants.loginToken, got);
        // The login goes through /channel_login, with sdk_params starting with the channel name
        // and a dash.
        assertTrue(server.last("/channel_login").get("sdk_params").startsWith("demo-"));
        sdk.getRealNameInfo(game, (ok, info) -> got = ok + info);
        Wait.until(() -> got.equals("trueadult"));
        sdk.pay(order("6"), payCb, game);
        // In channel mode pay reports "unpaid", and the stub's /pay.html receives order_id "od1"
        // rather than the game's order number.
        Wait.until(() -> got.equals("pay failed:unpaid") && server.last("/pay.html") != null);
        assertEquals(server.last("/pay.html").get("order_id"), "od1");
        // Exit reports true at once. A later channel exit callback with false reports false
        // through the same listener.
        sdk.exitGame(game, exit -> got = "exit " + exit);
        assertEquals("exit true", got);
        sdk.channelCallback.onExiGameCallback(false, "cancel");     // the player stays in the game
        assertEquals("exit false", got);
        sdk.logout();
        assertEquals("logout", got);
        // Once the game is refused, channel login fails through onLoginFailed with the refusal
        // message.
        server.refuseGame(StringUtil.getMetaData(game, "yyrh_game_code"));   // refused, with no data
        sdk.login(game, loginCb);
        Wait.until(() -> got.startsWith("login"));
        assertEquals("login failed:game closed", got);
    }
}
