/*
 * Exercises local notifications under Robolectric from scheduling to posting. SDKManager and
 * NotificationService keep entries with a countdown, and a poll thread posts each due entry
 * through the shadowed NotificationManager. NotificationDBManager saves pending entries when the
 * task is removed and restores them on the next start. NotificationReceiver posts a stored id only
 * while the app is not in front. Each service a test starts is recorded in started so teardown can
 * set its stopThread flag. Service internals are read by reflection, holding the entry list's
 * monitor while iterating it.
 */
package com.alsalin.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;

import kr.co.alsalin.bsg.AppActivity;
import kr.co.alsalin.bsg.Host;
import kr.co.alsalin.bsg.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Timeout given to Host.waitFor whenever a test waits on work done by a service's poll thread.
     */
    private static final long PASS_WAIT_MS = 25000;

    /**
     * Holds every service a test starts itself or takes from Host, so teardown can reach each one.
     * JUnit builds a new test instance per method, so the list never carries services between
     * tests.
     */
    private final List<NotificationService> started = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        // Empties the notification table first, so the row counts and id lists asserted below see
        // only rows this test writes.
        app = RuntimeEnvironment.getApplication();
        db().removeAllNotifications();
    }

    /** Poll threads outlive the test; stop them so nothing is posted into a later test. */
    @After
    public void stopPollThreads() throws Exception {
        for (NotificationService service : started) {
            Field stop = NotificationService.class.getDeclaredField("stopThread");
            stop.setAccessible(true);
            // Only the flag is set; the threads are not joined here.
            stop.setBoolean(service, true);
        }
    }

    /**
     * A push-state event with unparseable data saves nothing, and cancelling 72 before it is
     * polled leaves only 71 posted. Once state false is saved, neither the old service's 73 nor a
     * freshly started service's 74 is posted, even after both countdowns drop below zero.
     */
    @Test
    public void notifyPostsKeptIdAndPushStateOffIsSavedAndSurvivesRestart() {
        // Host.start brings the app up with its notification service, which is tracked so its poll
        // thread is stopped afterwards.
        Host.start();
        NotificationService service = track(Host.service);
        // Text that is not JSON must leave notification_state unset, which the assertFalse below
        // checks.
        SDKManager.dispatchGameEvent("change_push_state", "not json");
        // Delay 0 makes 72 due on the first poll step, so the cancel must land before that step
        // for 72 to stay unposted.
        SDKManager.notify(72, "Cancelled", "cancelled text", 0);
        SDKManager.cancelNotification(72);
        SDKManager.notify(71, "Kept", "kept text", 0);
        Host.waitFor(() -> notifications().getNotification(71) != null, PASS_WAIT_MS);
        assertPosted(71, "Kept", "kept text");
        assertNull(notifications().getNotification(72));
        assertFalse(prefs().contains("notification_state"));

        // From here on, due entries are consumed without being posted.
        SDKManager.dispatchGameEvent("change_push_state", "{\"state\":false}");
        SDKManager.notify(73, "Off", "off text", 0);
        Host.idle();
        assertFalse(prefs().getBoolean("notification_state", true));
        // A new instance must pick up the saved false from the notification_config preferences
        // instead of starting with posting on.
        NotificationService restarted = startService();
        restarted.notify(74, "Restarted", "restarted text", 0);
        // A negative countdown means the entry's turn has passed, so had the state allowed it, the
        // post would already exist.
        Host.waitFor(() -> countdowns(service).get(73) < 0 && countdowns(restarted).get(74) < 0,
                PASS_WAIT_MS);
        // Only 71 from the first half is present.
        assertEquals(1, notifications().getAllNotifications().size());
    }

    /**
     * onTaskRemoved saves still-pending entries as rows with an absolute fire time and skips
     * cancelled ones. The next start loads only rows whose fire time is still ahead, turns them
     * back into countdowns and empties the table.
     */
    @Test
    public void taskRemovalSavesOnlyPendingAndNextStartRestoresOnlyFutureRows() throws Exception {
        NotificationService service = startService();
        service.notify(81, "Later", "later text", 60000);
        service.notify(82, "Cancelled", "cancelled text", 30000);
        service.cancelNotification(82);
        // Clock reads on both sides bound the saved fire time: it is the clock inside
        // onTaskRemoved plus 60000, and that clock lies between before and after.
        long before = System.currentTimeMillis();
        service.onTaskRemoved(null);
        long after = System.currentTimeMillis();
        List<NotificationDBManager.Notification> rows = db().queryAllNotifications();
        assertEquals(1, rows.size());
        NotificationDBManager.Notification row = rows.get(0);
        assertEquals(81, row.getId());
        assertEquals("Later", row.getTitle());
        assertEquals("later text", row.getContent());
        assertBetween(before + 60000, row.getFireTime(), after + 60000);

        // A row that fell due 1000 ms ago must be dropped on the next start, not restored.
        db().addNotifications(Collections.singletonList(new NotificationDBManager.Notification(
                83, "Past", "past text", System.currentTimeMillis() - 1000)));
        // The countdown can only have shrunk from 60000 since the save; the lower bound 50000
        // allows up to ten seconds between save and restore.
        Map<Integer, Long> restored = countdowns(startService());
        assertEquals(Collections.singleton(81), restored.keySet());
        assertBetween(50000, restored.get(81), 60000);
        // Restoring consumes the table, the past row included.
        assertTrue(db().queryAllNotifications().isEmpty());

        // the removed task's service, started again after its poll thread ended, polls again
        Thread ended = (Thread) read(service, "eventThread");
        // Interrupting and joining makes sure the old poll thread has ended before the next start
        // command, so the path that polls again is the one exercised.
        ended.interrupt();
        ended.join();
        // startId 2 follows the builder's 1, with the same extras, as a second start command would
        // arrive.
        service.onStartCommand(startIntent(), 0, 2);
        service.notify(84, "Again", "again text", 0);
        Host.waitFor(() -> notifications().getNotification(84) != null, PASS_WAIT_MS);
    }

    /**
     * The receiver posts a broadcast id only when that id has a row, and removes the row it
     * handles. It ignores unknown ids and an intent without extras. When the process is reported
     * as foreground, it removes the row without posting.
     */
    @Test
    public void receiverPostsOnlyStoredIdsWhileAppIsInBackground() {
        Host.start();
        track(Host.service);
        long later = System.currentTimeMillis() + 60000;
        db().addNotifications(Arrays.asList(
                new NotificationDBManager.Notification(91, "Stored", "stored text", later),
                new NotificationDBManager.Notification(93, "Front", "front text", later),
                new NotificationDBManager.Notification(94, "Untouched", "untouched text", later)));
        NotificationReceiver receiver = new NotificationReceiver();
        receiver.onReceive(app, broadcast(91, "Stored", "stored text"));
        receiver.onReceive(app, broadcast(92, "Unknown", "unknown text"));
        // No extras: nothing is posted and no row is removed, as the counts below show.
        receiver.onReceive(app, new Intent(app, NotificationReceiver.class));
        assertPosted(91, "Stored", "stored text");
        assertEquals(1, notifications().getAllNotifications().size());
        assertEquals(Arrays.asList(93, 94), db().queryAllNotificationIds());

        // From here the shadowed ActivityManager reports this process as foreground, so the
        // receiver removes 93's row but does not post it.
        putAppInFront();
        receiver.onReceive(app, broadcast(93, "Front", "front text"));
        assertEquals(1, notifications().getAllNotifications().size());
        assertEquals(Collections.singletonList(94), db().queryAllNotificationIds());
    }

    /**
     * addNotification on a fresh manager stores the row after the call returns, with fire time now
     * plus the delay. addNotifications with an existing id replaces that row. The id queries then
     * list 101 before 102, and single and full removal empty the table.
     */
    @Test
    public void dbManagerQueuesWritesAndQueriesUpdatesAndRemovesRows() {
        long before = System.currentTimeMillis();
        new NotificationDBManager(app).addNotification(101, "Queued", "queued text", 5000);
        long after = System.currentTimeMillis();
        // The row appears only after the call returns, so it is awaited rather than read at once.
        Host.waitFor(() -> db().getNotificationById(101) != null, 5000);
        NotificationDBManager.Notification queued = db().getNotificationById(101);
        assertEquals("Queued", queued.getTitle());
        assertEquals("queued text", queued.getContent());
        assertBetween(before + 5000, queued.getFireTime(), after + 5000);

        // Reusing id 101 overwrites its row instead of adding one, and the fire times given here
        // are stored as absolute values, not delays.
        db().addNotifications(Arrays.asList(
                new NotificationDBManager.Notification(101, "Updated", "updated text", 1111L),
                new NotificationDBManager.Notification(102, "Second", "second text", 2222L)));
        assertEquals(Arrays.asList(101, 102), db().queryAllNotificationIds());
        List<NotificationDBManager.Notification> rows = db().queryAllNotifications();
        assertEquals(2, rows.size());
        assertEquals("Updated", rows.get(0).getTitle());
        assertEquals("updated text", rows.get(0).getContent());
        assertEquals(1111L, rows.get(0).getFireTime());
        assertEquals(2222L, rows.get(1).getFireTime());

        db().removeNotificationId(101);
        assertEquals(Collections.singletonList(102), db().queryAllNotificationIds());
        db().removeAllNotifications();
        assertTrue(db().queryAllNotifications().isEmpty());
    }

    /**
     * When 113 shows, 111 must read exactly 0 and be unposted while 112, one millisecond shorter,
     * is below zero and posted. So an entry fires only once its countdown is negative.
     */
    @Test
    public void pollStepReducesPendingFiresDueAndRenotifyReArmsWithNewText() {
        NotificationService service = startService();
        service.notify(111, "Pending", "pending text", 10000);
        service.notify(112, "Due", "due text", 9999);
        // Cancelling 113 before it is posted and notifying it again must drop the old text and
        // re-arm the entry with the new delay and text.
        service.notify(113, "Old", "old text", 0);
        service.cancelNotification(113);
        service.notify(113, "New", "new text", 5000);
        Host.waitFor(() -> notifications().getNotification(113) != null, PASS_WAIT_MS);
        Map<Integer, Long> left = countdowns(service);
        assertEquals(0L, (long) left.get(111));
        assertTrue(left.get(112) < 0);
        assertNull(notifications().getNotification(111));
        assertPosted(112, "Due", "due text");
        assertPosted(113, "New", "new text");
    }

    /**
     * Extras the service needs to build posts: the activity a tap opens and the small icon, both
     * checked in assertPosted.
     */
    private Intent startIntent() {
        return new Intent(app, NotificationService.class)
                .putExtra("clazz_name", AppActivity.class.getName())
                .putExtra("icon_id", R.mipmap.notification);
    }

    /**
     * Builds a service apart from Host, runs one start command with startId 1, and tracks it for
     * teardown.
     */
    private NotificationService startService() {
        return track(Robolectric.buildService(NotificationService.class, startIntent())
                .create().startCommand(0, 1).get());
    }

    private NotificationService track(NotificationService service) {
        started.add(service);
        return service;
    }

    /**
     * A new manager per call, and the rows are shared: tests read back through one instance what
     * another wrote.
     */
    private NotificationDBManager db() {
        return new NotificationDBManager(app);
    }

    /**
     * Preference file in which the push state is saved under notification_state.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("notification_config", Context.MODE_PRIVATE);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent broadcast(int id, String title, String content) {
        return new Intent(app, NotificationReceiver.class)
                .putExtra("id", id).putExtra("title", title).putExtra("content", content);
    }

    /**
     * The shadowed ActivityManager reports only the processes set here; one foreground entry for
     * this package and pid is what the receiver takes as the app being in front.
     */
    private void putAppInFront() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        info.importanceReasonCode = 0;
        info.processState = 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** Posted with the text, the icon and a tap that opens the main activity. */
    private void assertPosted(int id, String title, String content) {
        Notification posted = notifications().getNotification(id);
        assertEquals(title, posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(content, posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.notification, posted.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Inclusive bounds; a failure message shows all three values.
     */
    private static void assertBetween(long low, long value, long high) {
        assertTrue(low + " <= " + value + " <= " + high, low <= value && value <= high);
    }

    /** The service's entries, id to countdown, read under the lock the poll thread holds. */
    private static Map<Integer, Long> countdowns(NotificationService service) {
        // LinkedHashMap keeps the entries in the service list's order.
        Map<Integer, Long> out = new LinkedHashMap<>();
        List<?> entries = (List<?>) read(service, "notifications");
        synchronized (entries) {
            for (Object entry : entries) {
                out.put((Integer) read(entry, "_id"), (Long) read(entry, "_countDown"));
            }
        }
        return out;
    }

    /**
     * Looks only at fields declared on the runtime class, not its superclasses. Any reflection
     * failure becomes an AssertionError, so the test fails instead of throwing a checked
     * exception.
     */
    private static Object read(Object target, String name) {
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
