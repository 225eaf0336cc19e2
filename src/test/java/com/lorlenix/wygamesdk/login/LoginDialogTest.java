/*
 * Drives the login dialog end to end under Robolectric against a local WyServer stub. Each test
 * opens LoginViewDialogFrame with an open type, types into and clicks its views by resource name,
 * and checks which child fragment sits in content_fl. Login results reach the test through
 * WyGame.sIResultLoginInfo, which setUp replaces so that loginInfo records the latest success.
 * Clicks idle the main looper by hand, and network replies are awaited with Wait.until. Data saved
 * by one login, such as the stored account and the no-reminder time, carries into later openings
 * within the same test.
 */
package com.lorlenix.wygamesdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.login.first.FirstLoginFragment;
import com.lorlenix.wygamesdk.login.phone.bind.AskBindPhoneFragment;
import com.lorlenix.wygamesdk.login.phone.bind.BindPhoneFragment;
import com.lorlenix.wygamesdk.login.realname.RealNameFragment;
import com.lorlenix.wygamesdk.login.second.select.SwitchLoggedinAccountFragment;
import com.lorlenix.wygamesdk.login.wyaccount.changepwd.ChangePwdFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.view.LoggingInDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.WyServer;
import testutil.FixedAnswerServer;
import testutil.Wait;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
    private WyServer server;
    private Activity game;
    private LoginViewDialogFrame frame;
    private LoginInfo loginInfo;

    @Before
    public void setUp() {
        // server.url() gives the address the stub actually bound, so the base URL property is set
        // only after start.
        server = WyServer.start(0);
        // The base URL is pointed at the stub, with a trailing slash, before any screen is opened.
        System.setProperty("wygamesdk.base.url", server.url() + "/");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkCore.currentActivity = game;          // as WyGame.init / login set it
        ApiConfig.appId = "app1";
        // Only successes are stored, in loginInfo. Failures are checked through toasts and through
        // the screen that ends up shown.
        WyGame.sIResultLoginInfo = new IResult<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo data) {
                loginInfo = data;
            }

            @Override
            public void onFail(String desc) {
            }
        };
    }

    @After
    public void tearDown() {
        // A frame is destroyed only while it is still attached, because tests also call
        // destroyInstance themselves and the dialog may already have closed itself.
        if (frame != null && frame.isAdded()) frame.destroyInstance();
        server.stop();
    }

    /**
     * Ids are resolved by name at run time through AppContext, so these tests depend on the
     * layout's id names rather than on compiled R constants.
     */
    private static int id(String name) {
        return AppContext.getId(name, "id");
    }

    private static void idle() {
        // Robolectric's paused main looper holds posted tasks until it is idled, so opening the
        // dialog and handling clicks only take effect after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String openType) {
        // Clears loginInfo first, so that a later wait on it can only be satisfied by a login from
        // this opening.
        loginInfo = null;
        frame = LoginViewDialogFrame.getInstance();
        frame.showLoginDialog(game, openType);
        idle();
    }

    private Fragment screen() {
        // The current screen is whichever fragment the frame's child manager holds in the
        // content_fl container.
        return frame.getChildFragmentManager().findFragmentById(id("content_fl"));
    }

    private View view(String name) {
        return frame.getView().findViewById(id(name));
    }

    private void click(String name) {
        view(name).performClick();
        idle();
    }

    private void type(String name, String text) {
        ((EditText) view(name)).setText(text);
    }

    private void waitFor(Class<?> screen) {
        // Polls until the shown fragment is an instance of the given class, because some screens
        // change only after a network reply.
        Wait.until(() -> screen.isInstance(screen()));
    }

    private boolean closed() {
        return !frame.isAdded();
    }

    private void firstLogin(String account, String pwd) {
        type("wy_account_et", account);
        type("wy_pwd_et", pwd);
        // Unlike click, this does not idle the looper, so the caller can still see the loading
        // dialog showing before the login reply is handled.
        view("wy_login_btn").performClick();
    }

    private static LoggingInDialog loading() {
        LoggingInDialog found = null;
        // Keeps the last LoggingInDialog in shown order, so after several openings it returns the
        // most recent one. It returns null if none was ever shown.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoggingInDialog) found = (LoggingInDialog) d;
        }
        return found;
    }

    /** Runs the delayed auto-login of a saved account. */
    private void autoLogin() {
        // The isShowing check needs a saved account, because without one loading() returns null.
        // Idling 2000 ms of looper time lets the deferred login step run.
        open("0");
        assertTrue(loading().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** Job 3, then the actions of a new account, bind phone and real name; job 4 on reopening. */
    @Test
    public void firstLoginRoutesActionsThroughBindPhoneAndRealNameThenAutoLogin() {
        open("0");
        assertTrue(screen() instanceof FirstLoginFragment);
        firstLogin("bob", "pw1");
        LoggingInDialog loading = loading();
        assertTrue(loading.isShowing());
        Wait.until(() -> loginInfo != null);
        // By the time the success callback has fired, the loading dialog must already be hidden.
        assertFalse(loading.isShowing());
        // The token and uid in the callback must match the values the SDK stored in ApiConfig.
        assertEquals(ApiConfig.token, loginInfo.getToken());
        assertEquals(ApiConfig.uid, loginInfo.getUid());

        waitFor(AskBindPhoneFragment.class);                 // mobile&real_name
        click("wy_bind_now_btn");
        assertTrue(screen() instanceof BindPhoneFragment);
        type("wy_phone_et", "13800001234");
        click("wy_send_code_btn");
        // Waiting for the code-sent toast confirms that the code request has returned before any
        // code is typed.
        Wait.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type("wy_code_et", "9999");
        click("wy_bind_btn");
        // Any toast other than the code-sent one means the reply to the wrong code has arrived.
        Wait.until(() -> !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof BindPhoneFragment);   // wrong code: errmsg, stays
        type("wy_code_et", "1234");
        click("wy_bind_btn");
        waitFor(RealNameFragment.class);
        // For a non-forced action, the real-name screen shows a close button. Compare the forced
        // case at the end of noReminderRuleAndForcedActions, where it is hidden.
        assertEquals(View.VISIBLE, view("wy_close_btn").getVisibility());
        type("wy_name_et", "张三");
        type("wy_id_card_et", "110101199001011234");
        click("wy_confirm_btn");
        // Confirming real name finishes the last pending action, after which the frame removes
        // itself.
        Wait.until(this::closed);

        autoLogin();                                         // saved account, nothing left to do
        // Auto-login both delivers a LoginInfo and closes the frame, because this account has no
        // actions left.
        Wait.until(() -> loginInfo != null && closed());
    }

    /** Wrong password, expired token (job 4 failure) and open type 1. */
    @Test
    public void failedLoginsToastAndShowSwitchAccount() {
        // Seeds a saved account with a stale token, so auto-login fails and falls back to the
        // switch-account screen with the expired-login toast.
        AccountDao.saveAccount("7", "amy", "pw1", "stale", "account", "");
        autoLogin();
        waitFor(SwitchLoggedinAccountFragment.class);
        assertEquals("登录已过期", ShadowToast.getTextOfLatestToast());
        // Logging in with the stored password succeeds even though the token was stale. The
        // account is then asked to bind a phone.
        click("wy_login_btn");                               // by password: makes amy
        Wait.until(() -> loginInfo != null);
        waitFor(AskBindPhoneFragment.class);
        // The frame is still on AskBindPhoneFragment, so it is destroyed by hand before the next
        // open.
        frame.destroyInstance();

        open("1");
        assertTrue(screen() instanceof SwitchLoggedinAccountFragment);
        click("wy_other_account_btn");
        // A wrong password sends the player back to the switch-account screen with the
        // wrong-password toast, rather than leaving them on the password form.
        firstLogin("amy", "bad");
        waitFor(SwitchLoggedinAccountFragment.class);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        frame.destroyInstance();

        // A server that answers every request with JSON lacking a status field replaces the stub.
        // Auto-login must treat that as a failure, return to switch-account and hide the loading
        // dialog.
        HttpServer gateway = FixedAnswerServer.start("{\"errmsg\":\"busy\"}");   // no status
        System.setProperty("wygamesdk.base.url", FixedAnswerServer.url(gateway) + "/");
        autoLogin();
        waitFor(SwitchLoggedinAccountFragment.class);
        assertFalse(loading().isShowing());
        // Stopped with no delay. The base URL property is set again by the next setUp.
        gateway.stop(0);
    }

    /** The 24 h no-reminder rule; "_must" actions can't be skipped, reminder or not. */
    @Test
    public void noReminderRuleAndForcedActions() {
        open("0");
        firstLogin("carl", "pw");
        waitFor(AskBindPhoneFragment.class);                 // mobile&real_name
        // The no-reminder button skips phone binding and goes straight to real name. It also
        // stores a time under key_no_remind_again_time, which is backdated below.
        click("wy_no_remind_btn");
        assertTrue(screen() instanceof RealNameFragment);
        click("wy_close_btn");
        autoLogin();                                         // within 24 h: straight to real name
        waitFor(RealNameFragment.class);
        frame.destroyInstance();
        // Backdates the stored time by exactly 24 hours. Even at that exact boundary the reminder
        // returns, so the next auto-login asks to bind again.
        ConfigStore.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis() - 24 * 3600 * 1000L);
        autoLogin();                                         // 24 h on: asked again
        waitFor(AskBindPhoneFragment.class);
        frame.destroyInstance();

        open("1");
        click("wy_other_account_btn");
        // This new account gets the forced actions: the later and no-reminder buttons are gone,
        // and the bind screen reached through bind-now has no close button.
        firstLogin("must1", "pw");
        waitFor(AskBindPhoneFragment.class);                 // mobile_must&real_name_must
        assertEquals(View.GONE, view("wy_later_btn").getVisibility());
        assertEquals(View.GONE, view("wy_no_remind_btn").getVisibility());
        click("wy_bind_now_btn");
        assertEquals(View.GONE, view("wy_close_btn").getVisibility());
    }

    /** Open types 2 (change password), 3 (bind phone) and an unknown one. */
    @Test
    public void changePasswordBindPhoneAndUnknownOpenType() {
        open("0");
        firstLogin("dan", "p1");
        waitFor(AskBindPhoneFragment.class);
        // Later skips binding for this login only and moves on to real name. Closing that screen
        // closes the whole frame at once.
        click("wy_later_btn");
        assertTrue(screen() instanceof RealNameFragment);
        click("wy_close_btn");
        assertTrue(closed());

        // Open type "2" goes straight to ChangePwdFragment for the account just logged in, and
        // confirming closes the frame once the reply arrives.
        open("2");
        assertTrue(screen() instanceof ChangePwdFragment);
        type("wy_old_pwd_et", "p1");
        type("wy_new_pwd_et", "p2");
        click("wy_confirm_btn");
        Wait.until(this::closed);
        open("1");                                           // logs in with the saved new password
        click("wy_login_btn");
        Wait.until(() -> loginInfo != null);
        waitFor(AskBindPhoneFragment.class);
        frame.destroyInstance();

        // Open type "3" goes straight to BindPhoneFragment, and its close button closes the whole
        // frame immediately.
        open("3");
        assertTrue(screen() instanceof BindPhoneFragment);
        click("wy_close_btn");
        assertTrue(closed());

        // An unrecognised open type shows the restart-game error toast and leaves the frame
        // closed.
        open("9");
        assertEquals("登录异常，请重启游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(closed());
    }
}
