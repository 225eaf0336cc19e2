/*
 * Robolectric tests that drive WyGame's init, login, role reporting and background open/close
 * reports against a local WyServer stub. Each test points the SDK's base URL at the stub through a
 * system property, resets the static SdkCore flags, and records the game's callback in answer as
 * "ok:" or "fail:" plus the text. Init runs in two steps: WyGame.init only records an InitActivity
 * intent, which the init helper launches before waiting for the callback. Idling the main looper
 * flushes posted toasts and dialogs before the assertions run.
 */
package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.init.InitActivity;
import com.lorlenix.wygamesdk.login.LoginModelImpl;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.DeviceInfo;
import com.lorlenix.wygamesdk.utils.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.TestObserver;
import okhttp3.ResponseBody;
import stubs.WyServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class WyGameCoreTest {
    private WyServer server;
    private Activity game;
    /**
     * Null until a callback arrives; the tests use null to mean the game was never answered.
     */
    private String answer;
    private final IResult<String> result = new IResult<String>() {
        @Override
        public void onSuccess(String data) {
            answer = "ok:" + data;
        }

        @Override
        public void onFail(String desc) {
            answer = "fail:" + desc;
        }
    };

    @Before
    public void setUp() {
        // Port 0 lets the stub take any free port, and server.url() reports the one chosen.
        server = WyServer.start(0);
        // Set before any SDK call so that requests go to the stub; the trailing slash lets paths
        // such as sidebar.html append directly.
        System.setProperty("wygamesdk.base.url", server.url() + "/");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // SdkCore flags are static and outlive a single test, so each test starts from false.
        SdkCore.initSuccess = false;
        SdkCore.loggedIn = false;
        SdkCore.testMode = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private InitActivity init(String appId, String secret) {
        WyGame.init(appId, secret, game, result);
        // Robolectric records started activities instead of running them, so the InitActivity is
        // built here from that intent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        InitActivity activity = Robolectric.buildActivity(InitActivity.class, intent).setup().get();
        // Init finishes asynchronously through the stub; waiting on answer keeps the assertions
        // after the callback.
        Wait.until(() -> answer != null);
        return activity;
    }

    @Test
    public void initFillsConfigAndAnswersGame() {
        InitActivity activity = init("app1", "secret-app1");
        assertEquals("ok:ok", answer);
        // The init screen finishes itself once it has answered.
        assertTrue(activity.isFinishing());
        // Each URL carries the stub's address, which shows the values came from the init response.
        assertEquals(server.url() + "/sidebar.html", ApiConfig.floatH5Url);
        assertEquals(server.url() + "/pay.html?type=other", ApiConfig.otherPayUrl);
        assertEquals(server.url() + "/game.html?app_id=app1", WyGame.getH5GameUrl());
        assertEquals("pkg-app1", WyGame.getWyPackageId());
        assertEquals("cmp-app1", WyGame.getWyCampaignId());
        assertFalse(SdkCore.testMode);
        // A normal app id brings up no test-environment alert.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void initWithoutIdOrSecretStartsNothing() {
        // An empty secret stops init before any activity starts.
        WyGame.init("app1", "", game, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("true  false", ShadowToast.getTextOfLatestToast());
        // The failure is only logged under tag DDDD and never reaches the callback.
        assertTrue(ShadowLog.getLogsForTag("DDDD").stream().anyMatch(l -> l.msg.startsWith("Failed init")));
        assertNull(answer);
    }

    @Test
    public void refusedInitToastsAndFails() {
        init("app1", "wrong");
        assertEquals("fail:invalid app", answer);
        assertEquals("invalid app", ShadowToast.getTextOfLatestToast());
        // A refused init leaves login closed.
        assertFalse(SdkCore.initSuccess);
    }

    @Test
    public void testEnvironmentShowsAlert() {
        // With app id test1 the stub's answer marks a test environment, so init still succeeds but
        // shows a reminder alert.
        init("test1", "secret-test1");
        assertEquals("ok:ok", answer);
        assertEquals("当前为测试环境，请在发布时修改为正式环境",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Dismissing the reminder with the positive button must not undo the successful init.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SdkCore.initSuccess);                     // the reminder keeps login open
    }

    @Test
    public void deviceLookupsWorkWithoutPhonePermission() {
        init("app1", "secret-app1");
        // The device name is read from this system property, which is overridden for the test.
        ShadowSystemProperties.override("persist.sys.device_name", "Lab phone");
        assertEquals("Lab phone", DeviceInfo.getDeviceName());
        assertNull(DeviceInfo.getDeviceId());               // READ_PHONE_STATE is not granted
    }

    @Test
    public void loginBeforeInitToastsThenOpensDialog() {
        // Before init, login only toasts an empty message and shows no dialog.
        WyGame.login(game, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginViewDialogFrame.isDialogVisible);

        init("app1", "secret-app1");
        WyGame.login(game, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LoginViewDialogFrame.getInstance().isAdded());
        // login(game, null) still opens the dialog, and it also toasts that openType is null.
        assertEquals("登录参数异常：openType is null.", ShadowToast.getTextOfLatestToast());
        // Closed here so that the static dialog state does not leak into later tests.
        SdkCore.closeLoginDialog();
    }

    @Test
    public void commitRoleInfoNeedsLoginThenReports() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1");
        role.setRoleName("hero");
        // Before login the role report is refused with a toast.
        WyGame.commitRoleInfo(role);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        init("app1", "secret-app1");
        TestObserver<ResponseBody> login = new TestObserver<>();
        // Logs in through the real model against the stub; the TestObserver collects the raw
        // response body.
        new LoginModelImpl().login("player1", "pwd123", "account", login);
        Wait.until(() -> login.valueCount() == 1);
        ResultLoginBody body = JsonUtils.fromJson(login.values().get(0).string(), ResultLoginBody.class);
        // Copies the account into ApiConfig and sets loggedIn by hand, as the login screen would.
        ApiConfig.uid = body.getUser().getId();
        ApiConfig.token = body.getUser().getToken();
        SdkCore.loggedIn = true;
        WyGame.commitRoleInfo(role);
        // Reports are sent asynchronously; the wait ends once the stub has recorded one.
        Wait.until(() -> server.reports().size() == 1);
        Map<String, String> report = server.reports().get(0);
        assertEquals("/sdk/role", report.get("path"));
        // Joining the three fields checks them in one assertion, e.g. role r1 and name hero
        // followed by the uid from login.
        assertEquals("r1|hero|" + ApiConfig.uid, report.get("role_id") + "|" + report.get("role_name") + "|" + report.get("uid"));
    }

    @Test
    public void backgroundStopAndResumeReportCloseThenOpen() {
        init("app1", "secret-app1");
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = game.getPackageName();
        // Marks the game's process as cached, so onStop treats the game as sent to the background.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));

        // onStop reports the close and onResume then reports the open, each awaited in turn so the
        // order is fixed.
        WyGame.onStop(game);
        Wait.until(() -> server.reports().size() == 1);
        WyGame.onResume(game);
        Wait.until(() -> server.reports().size() == 2);
        List<Map<String, String>> reports = server.reports();
        // The close report sends an empty is_open and a numeric event_id.
        assertEquals("", reports.get(0).get("is_open"));
        // Long.valueOf throws on non-numeric text, so assertNotNull here really checks that the
        // field parses as a number.
        assertNotNull(Long.valueOf(reports.get(0).get("event_id")));
        // The open report carries a numeric is_open.
        assertNotNull(Long.valueOf(reports.get(1).get("is_open")));
        assertEquals("/sdk/open_close", reports.get(1).get("path"));
    }
}
