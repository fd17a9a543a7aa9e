package kr.co.alsalin.bsg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.alsalin.SDK.NotificationService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the host's part in tests: starts the main activity with NotificationService created and
 * bound, and reads what the start's listener logs.
 */
public class Host {
    public static ActivityController<AppActivity> activity;
    public static NotificationService service;

    public static AppActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<NotificationService> sc = Robolectric.buildService(NotificationService.class);
        service = sc.create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NotificationService.class), service.onBind(null));
        activity = Robolectric.buildActivity(AppActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        sc.withIntent(started).startCommand(0, 1);
        idle();
        return activity.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, failing after timeoutMs. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The results the start's listener logged, "event handle json" each. */
    public static List<String> results() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppActivity.TAG)) {
            out.add(item.msg);
        }
        return out;
    }

    /** The last logged result that starts with the prefix, or null. */
    public static String result(String prefix) {
        String found = null;
        for (String r : results()) {
            if (r.startsWith(prefix)) {
                found = r;
            }
        }
        return found;
    }

    /** The JSON of the last logged result that starts with the prefix, or null. */
    public static JSONObject json(String prefix) throws JSONException {
        String r = result(prefix);
        return r == null ? null : new JSONObject(r.substring(prefix.length()));
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
