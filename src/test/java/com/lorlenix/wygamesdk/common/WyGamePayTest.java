package com.lorlenix.wygamesdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.pay.PayActivity;
import com.lorlenix.wygamesdk.pay.web.WebPayFragment;
import com.lorlenix.wygamesdk.result.IResult;
import com.lorlenix.wygamesdk.utils.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.WyServer;

@RunWith(RobolectricTestRunner.class)
public class WyGamePayTest {
    private WyServer server;
    private Activity game;
    /**
     * Callback text as "ok:" or "fail:" plus the message; null until one arrives.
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
        server = WyServer.start(0);
        System.setProperty("wygamesdk.base.url", server.url() + "/");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Static payment state carries over between tests, so it is cleared first.
        SdkCore.paying = false;
        SdkCore.payPayload = "";
        SdkCore.loggedIn = false;
        // Set directly because the resume path answers through this static callback, not through a
        // pay() call made in the same test.
        WyGame.sIResultPay = result;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(String name) {
        return AppContext.getString(AppContext.getResId(name, "string"));
    }

    /**
     * Idling the main looper runs the posted toast or activity start; the result is null when
     * pay() refused.
     */
    private Intent pay() {
        PaymentInfo info = new PaymentInfo();
        info.setCpOrderId("cp-1");
        WyGame.pay(game, info, result);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void payRefusedWhilePayingOrLoggedOut_elseOpensPayActivity() {
        // A payment that is already running is refused first, before the login check.
        SdkCore.paying = true;
        assertNull(pay());
        assertEquals("支付中，请稍后再试", ShadowToast.getTextOfLatestToast());

        SdkCore.paying = false;
        assertNull(pay());
        assertEquals(text("please_login_first"), ShadowToast.getTextOfLatestToast());

        // Only when both checks pass does the PaymentInfo travel in the intent under the
        // paymentInfo extra.
        SdkCore.loggedIn = true;
        Intent intent = pay();
        assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cp-1", ((PaymentInfo) intent.getParcelableExtra("paymentInfo")).getCpOrderId());
    }

    @Test
    public void localPayStopsAtBlankedViewIds() {
        SdkCore.loggedIn = true;
        Intent intent = pay();
        // setup() runs onCreate, so its exception surfaces here.
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> Robolectric.buildActivity(PayActivity.class, intent).setup());
        // Log.getStackTraceString includes causes, so the frame is found even when the exception
        // arrives wrapped.
        assertTrue(Log.getStackTraceString(e).contains("LocalPayFragment.initViews"));
    }

    /** The game comes back to the front: PayActivity opens 700 ms later on the kept pay URL. */
    private PayActivity resumeGame() {
        WyGame.onResume(game);
        // Checks the exact delay: nothing has started at 699 ms, and the start appears at 700 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(699));
        assertNull(shadowOf(game).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent intent = shadowOf(game).getNextStartedActivity();
        // paying is already cleared by the time the reopened PayActivity starts.
        assertFalse(SdkCore.paying);
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** A payment away in a pay app. */
    private PayActivity away(String payUrl) {
        // Sets the state that the pay-app hand-off leaves behind, as
        // payAppHandOffKeepsPaymentForResume checks.
        SdkCore.paying = true;
        SdkCore.payPayload = payUrl;
        return resumeGame();
    }

    private static WebView web(PayActivity pay) {
        return pay.findViewById(AppContext.getResId("wy_pay_web", "id"));
    }

    /** Plays the WebView: fetches the loaded page and follows its answer link. */
    private void followPage(PayActivity pay) throws Exception {
        WebView web = web(pay);
        // A real HTTP request to the stub, because the shadow WebView records the URL but loads
        // nothing.
        String page = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("wygame://\\w+").matcher(page);
        // The page text serves as the failure message, to show what came back.
        assertTrue(page, m.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group());
    }

    @Test
    public void webPayAnswersUnpaidThenPaid() throws Exception {
        String payUrl = server.url() + "/pay.html?order=cp-1";
        PayActivity pay = away(payUrl);
        followPage(pay);
        // The stub reports the order unpaid until setPaid(true); either outcome finishes
        // PayActivity.
        assertEquals("fail:" + text("pay_fail"), answer);
        assertTrue(pay.isFinishing());

        server.setPaid(true);
        pay = away(payUrl);
        followPage(pay);
        assertEquals("ok:" + text("pay_success"), answer);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payAppHandOffKeepsPaymentForResume() {
        String payUrl = server.url() + "/pay.html?order=cp-1";
        // A bare host activity with a container of id 1 hosts the fragment outside PayActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(1);
        host.setContentView(frame);
        WebPayFragment fragment = WebPayFragment.newInstance();
        Bundle args = new Bundle();
        // The argument key is looked up from a string resource rather than written out here.
        args.putString(text("key_pay_url"), payUrl);
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its WebView can be found on the next line.
        host.getFragmentManager().beginTransaction().add(1, fragment).commitNow();

        WebView web = host.findViewById(AppContext.getResId("wy_pay_web", "id"));
        // The WebView starts invisible.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?order=cp-1");
        Intent app = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, app.getAction());
        assertEquals("weixin://wap/pay?order=cp-1", app.getDataString());
        // The host finishes while the payment stays marked running with its URL kept, the same
        // state away() builds for the resume path.
        assertTrue(host.isFinishing());
        assertTrue(SdkCore.paying);
        assertEquals(payUrl, SdkCore.payPayload);
    }
}
