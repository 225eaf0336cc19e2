/*
 * Drives the game Activity under Robolectric from start to finish. Two local HTTP servers are
 * started, and their URLs go into the system properties for both API hosts. Then the Activity is
 * built and each comma-separated label in the buttons property is pressed in turn. After each
 * press, settle pumps the main looper, builds any Activity the SDK started, and prints new toasts,
 * log lines and dialogs. Counters in the fields make sure nothing is printed twice. The servers
 * are stopped in a finally block, so a press that throws still shuts them down.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.PlatformServer;
import stubs.WyServer;

/**
 * Runs the example game under Robolectric (the host here): starts both stand-in servers, presses the
 * buttons named in -Dbuttons=a,b,c in order (those of a dialog on screen first, then the game's) and prints every callback, toast, SDK log line, dialog and screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {
    /**
     * Number of shown toasts already printed; settle raises it to the list size, so later calls
     * print only toasts added since.
     */
    private int toasts;
    /**
     * Index into the shared ShadowLog list of entries already examined; it advances past every
     * entry, matching tag or not.
     */
    private int logs;
    /**
     * Last dialog printed, compared by identity so a dialog that stays on screen is printed once,
     * not on every settle round.
     */
    private Dialog lastDialog;

    @Test
    public void run() {
        PlatformServer platform = PlatformServer.start(0);
        WyServer wy = WyServer.start(0);
        // Both properties must be set before the Activity is built, because its onCreate already
        // calls into the SDK.
        System.setProperty("ralvalix.api.host", platform.url());
        System.setProperty("wygamesdk.base.url", wy.url() + "/");
        // the device has granted what the SDK asks for at init
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
            settle(game);
            // An unset property gives [""], which the empty check skips, so nothing is pressed.
            // For example, "login,,pay" presses login, skips the empty name and then presses pay.
            for (String name : System.getProperty("buttons", "").split(",")) {
                if (name.isEmpty()) continue;
                Dialog dialog = ShadowDialog.getLatestDialog();
                // A button on a showing dialog wins over a game button with the same label; the
                // game layout is searched only when the dialog has no match.
                Button button = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), name) : null;
                if (button == null) button = find(game.getWindow().getDecorView(), name);
                System.out.println("== press " + name + (button == null ? " (no such button)" : ""));
                if (button != null) {
                    button.performClick();
                    // Settling after each press lets async results and new screens appear before
                    // the next button is looked up.
                    settle(game);
                }
            }
        } finally {
            platform.stop();
            wy.stop();
        }
    }

    /** Lets posted and network work finish, launches the Activities the SDK starts, and prints what appeared. */
    private void settle(Activity game) {
        // Forty rounds with a 50 ms sleep give background threads at least about two seconds, with
        // the looper drained in every round.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric only records started Activities. This call removes one recorded intent
            // and builds it, so its lifecycle actually runs.
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("[screen] " + next.getComponent().getClassName());
                try {
                    Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
                } catch (ClassNotFoundException e) {
                    // A started class that is not on the classpath ends the run with an unchecked
                    // exception.
                    throw new RuntimeException(e);
                }
            }
            List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
            for (; toasts < shown.size(); toasts++) {
                // The text printed comes from the latest toast, not from the toast at the current
                // index.
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
            List<ShadowLog.LogItem> items = ShadowLog.getLogs();
            for (; logs < items.size(); logs++) {
                ShadowLog.LogItem item = items.get(logs);
                // Only entries tagged yyrh are printed; all other tags are passed over silently.
                if (item.tag.equals("yyrh")) System.out.println("[log] " + item.msg);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                System.out.println("[dialog] " + dialog.getClass().getName() + " " + texts(dialog.getWindow().getDecorView()));
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends settling early without restoring the interrupt flag.
                return;
            }
        }
    }

    /**
     * Depth-first search in child order; the first Button whose text equals the label exactly is
     * returned, or null if none matches.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Pre-order walk collecting non-empty TextView texts; Buttons are TextViews, so their
        // labels appear in the dialog line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
