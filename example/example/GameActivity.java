/*
 * Builds a vertical column of buttons. Each is labelled with the call it makes: SDKEntry instance
 * methods, or WyGame static methods for labels starting with wy. Every lifecycle, new-intent and
 * activity-result event is forwarded to both SDKs; permission results go only to SDKEntry. Every
 * callback goes through say, which prints it with a [callback] prefix and logs it under the Game
 * tag, so a driver can read outcomes from standard output. SDKEntry is initialised once in
 * onCreate, before the layout exists, while WyGame init runs only when its button is pressed.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorlenix.wygamesdk.bean.cp.LoginInfo;
import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.common.WyGame;
import com.lorlenix.wygamesdk.result.IResult;
import com.ralvalix.sdk.SDKEntry;
import com.ralvalix.sdk.callback.ExitCallback;
import com.ralvalix.sdk.callback.InitCallback;
import com.ralvalix.sdk.callback.LoginCallback;
import com.ralvalix.sdk.callback.LogoutCallback;
import com.ralvalix.sdk.callback.PayCallback;

import java.util.HashMap;

/** A game's Activity: one button per public entry of both SDKs, lifecycle forwarded to both. */
public class GameActivity extends Activity {
    /**
     * One shared instance from getSdkInstance serves every call and lifecycle hook of this
     * Activity.
     */
    private final SDKEntry sdk = SDKEntry.getSdkInstance();

    static void say(String what) {
        System.out.println("[callback] " + what);
        Log.i("Game", what);
    }

    /**
     * Builds a WyGame result listener that prefixes each outcome with the given name. A LoginInfo
     * payload is reduced to its uid; any other payload is concatenated as is, so null prints as
     * "null".
     */
    private <T> IResult<T> result(final String name) {
        return new IResult<T>() {
            @Override
            public void onSuccess(T data) {
                say(name + ".onSuccess " + (data instanceof LoginInfo ? ((LoginInfo) data).getUid() : data));
            }

            @Override
            public void onFail(String msg) {
                say(name + ".onFail " + msg);
            }
        };
    }

    /**
     * The label is also the key that ExampleRun.find matches exactly, so labels must stay unique
     * and equal to the names passed in the buttons list.
     */
    private void button(LinearLayout layout, String label, final Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> action.run());
        layout.addView(button);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SDKEntry receives onCreate before WyGame does, and both receive it before any button is
        // built.
        sdk.sdkOnCreate(this, savedInstanceState);
        WyGame.onCreate(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Captured because, inside the anonymous callback classes below, this would refer to the
        // callback rather than the Activity.
        final Activity a = this;
        // The same Runnable is used for the initSdk button, so pressing it repeats exactly the
        // startup call.
        Runnable init = () -> sdk.initSdk(a, new InitCallback() {
            public void onInitSuccess(String msg) { say("InitCallback.onInitSuccess " + msg); }
            public void onInitFailed(String msg) { say("InitCallback.onInitFailed " + msg); }
            public void onInitError(String msg) { say("InitCallback.onInitError " + msg); }
        }, true);
        init.run(); // a game initialises the SDK at start; sdkOnResume needs it
        button(layout, "initSdk", init);
        button(layout, "login", () -> sdk.login(a, new LoginCallback() {
            public void onLoginSuccess(String token) { say("LoginCallback.onLoginSuccess " + token); }
            public void onLoginFailed(String msg) { say("LoginCallback.onLoginFailed " + msg); }
            public void onLoginError(String msg) { say("LoginCallback.onLoginError " + msg); }
        }));
        button(layout, "setSDKLogoutListener", () -> sdk.setSDKLogoutListener(a, new LogoutCallback() {
            public void onLogoutSuccess() { say("LogoutCallback.onLogoutSuccess"); }
        }));
        button(layout, "logout", sdk::logout);
        button(layout, "exitGame", () -> sdk.exitGame(a, new ExitCallback() {
            public void onExit(boolean exit) { say("ExitCallback.onExit " + exit); }
        }));
        // Fixed sample values. The last argument is the current time in whole seconds: 5999 ms
        // gives "5".
        button(layout, "uploadUserInfo", () -> sdk.uploadUserInfo("UPLOADTYPE_ENTERGAME", a, "s1", "Server 1", "10",
                "Hero", "r1", "100", "Guild", "2", "1", "p1", "Mage", String.valueOf(System.currentTimeMillis() / 1000)));
        button(layout, "pay", () -> {
            // Order keys and values are all strings, with the amount given as "6".
            HashMap<String, Object> order = new HashMap<>();
            // The millisecond clock makes each order id distinct unless two presses fall in the
            // same millisecond.
            order.put("game_no", "order-" + System.currentTimeMillis());
            order.put("pay_money", "6");
            order.put("server_id", "s1");
            order.put("server_name", "Server 1");
            order.put("role_id", "r1");
            order.put("role_name", "Hero");
            order.put("ext", "ext");
            order.put("order_desc", "60 gems");
            // pay takes the order map first and the Activity last, unlike login, which takes the
            // Activity first.
            sdk.pay(order, new PayCallback() {
                public void onPaySuccess(String msg) { say("PayCallback.onPaySuccess " + msg); }
                public void onPayFailed(String msg) { say("PayCallback.onPayFailed " + msg); }
            }, a);
        });
        button(layout, "getRealNameInfo", () -> sdk.getRealNameInfo(a, (ok, info) -> say("RealNameMsgCallback " + ok + " " + info)));
        button(layout, "wy.init", () -> WyGame.init("1001", "secret-1001", a, result("init")));
        button(layout, "wy.login", () -> WyGame.login(a, result("login")));
        button(layout, "wy.setSwitchAccountListener", () -> WyGame.setSwitchAccountListener(() -> say("SwitchAccountListener.onLogout")));
        button(layout, "wy.switchAccount", WyGame::switchAccount);
        button(layout, "wy.logout", WyGame::logout);
        // The exit listener only prints; this Activity does not finish itself on exit.
        button(layout, "wy.exit", () -> WyGame.exit(a, () -> say("OnExitListener.onExit")));
        button(layout, "wy.commitRoleInfo", () -> {
            RoleInfo role = new RoleInfo();
            role.setRoleId("r1");
            role.setRoleName("Hero");
            role.setRoleLev("10");
            role.setServerId("s1");
            role.setServerName("Server 1");
            WyGame.commitRoleInfo(role);
        });
        button(layout, "wy.pay", () -> {
            PaymentInfo payment = new PaymentInfo();
            payment.setCpOrderId("order-" + System.currentTimeMillis());
            payment.setMoney("6");
            payment.setProductName("60 gems");
            payment.setServerId("s1");
            payment.setRoleId("r1");
            payment.setRoleName("Hero");
            payment.setExt("ext");
            WyGame.pay(a, payment, result("pay"));
        });
        button(layout, "wy.floatBallNotification", WyGame::floatBallNotification);
        // The getters run at press time, so the values printed reflect SDK state at that moment; a
        // null prints as "null".
        button(layout, "wy.getH5GameUrl", () -> say("getH5GameUrl " + WyGame.getH5GameUrl()));
        button(layout, "wy.getWyPackageId", () -> say("getWyPackageId " + WyGame.getWyPackageId()));
        button(layout, "wy.getWyCampaignId", () -> say("getWyCampaignId " + WyGame.getWyCampaignId()));
        // The layout is attached only after every button has been added.
        setContentView(layout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.sdkOnStart(this);
        WyGame.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.sdkOnRestart(this);
        WyGame.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.sdkOnResume(this);
        WyGame.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.sdkOnPause(this);
        WyGame.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.sdkOnStop(this);
        WyGame.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.sdkOnDestroy(this);
        WyGame.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.sdkOnNewIntent(this, intent);
        WyGame.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // WyGame gets no permission-result hook here; only SDKEntry is told.
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(this, requestCode, resultCode, data);
        WyGame.onActivityResult(this, requestCode, resultCode, data);
    }
}
