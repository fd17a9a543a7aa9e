/*
 * Runs a local notification scheduler that clients drive over a Messenger binding: IncomingHandler
 * turns messages into notify, cancelNotification or a push on/off switch, and the event thread
 * counts the shared list down and posts due entries. Both sides lock on the notifications list
 * while reading or changing it. onStartCommand must run before anything is posted: it sets the
 * target activity and icon that the loop waits for, loads the saved switch, restores persisted
 * entries and starts the thread. onTaskRemoved saves the remaining time of pending entries, and
 * restoreNotifications turns it back into countdowns.
 */
package com.alsalin.SDK;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Vibrator;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps scheduled local notifications in memory and counts them down on a background thread in
 * 10-second steps. A due one is posted only while push is on and the app is not in the foreground. When the task
 * is removed, pending entries are written to NotificationDBManager, and they are read back on the
 * next start.
 */
public class NotificationService extends Service {
    private static final String TAG = "NotificationService";

    /**
     * Fully qualified name of the activity the posted notification opens; the loop does nothing
     * while it is null.
     */
    private String clazzName;
    /**
     * Small icon resource; -1000 is the unset marker the loop waits on, distinct from the 0
     * default read from the start intent.
     */
    private int icon_id = -1000;
    /**
     * Push switch, loaded from SharedPreferences in onStartCommand and changed by message -1.
     */
    private boolean state = true;
    
    private volatile boolean stopThread = false;
    private final Runnable eventLoop = new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps 10 s, then takes 10000 ms off every active countdown, so a delay is
            // rounded up to a multiple of 10 s.
            while (true) {
            	Log.e(TAG, "log 1");
            	try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
            	Log.e(TAG, "log 2");
                // Checked only after the sleep, so the thread ends up to 10 s after onTaskRemoved
                // or onDestroy sets the flag.
                if (NotificationService.this.stopThread) {
                	Log.e(TAG, "log 3");
                    return;
                }
                if (NotificationService.this.clazzName == null) {
                	Log.e(TAG, "log 4");
                    continue;
                }
                if (NotificationService.this.icon_id == -1000) {
                	Log.e(TAG, "log 4");
                    continue;
                }
                synchronized (notifications) {
                	Log.e(TAG, "log 5");
                    for (Notification notification : notifications) {
                    	Log.e(TAG, "log 6");
                        // Worked case: countDown 25000 becomes 15000, then 5000, and is posted on
                        // the third pass, about 30 s after scheduling; exactly 10000 goes to 0 and
                        // fires on the next pass.
                        if (notification.getCountDown() >= 10000) {
                        	Log.e(TAG, "log 7");
                            notification.reduceCountDown(10000);
                        } else if (notification.getCountDown() >= 0 && notification.getCountDown() <  10000) {
                        	Log.e(TAG, "log 8");
                            // Invalidated before the switch and foreground checks, so a due entry
                            // is used up even when it is not shown.
                            notification.invalidate();
                            if (!NotificationService.this.state) {
                                Log.e(TAG, "push is turned off");
                            } else if (!isAppInForeground(NotificationService.this)) {
                            	Log.e(TAG, "log 9");
                                try {
                                    // An empty name from getLaunchActivityName makes this throw
                                    // ClassNotFoundException, which is logged below and the entry
                                    // is not shown.
                                    Class<?> clazz = Class.forName(NotificationService.this.clazzName);
                                    Intent notificationIntent = new Intent(NotificationService.this, clazz);
                                    PendingIntent contentIntent = PendingIntent.getActivity(NotificationService.this, 0,
                                            notificationIntent, 0);
                                    NotificationManager notifimanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    android.app.Notification.Builder nbuilder = new android.app.Notification.Builder(NotificationService.this);
                                    nbuilder.setAutoCancel(true).setTicker(notification.getContent()).setContentTitle(notification.getTitle())
                                            .setContentText(notification.getContent()).setSmallIcon(NotificationService.this.icon_id)
                                            .setContentIntent(contentIntent).setNumber(1).setWhen(System.currentTimeMillis());
                                    // Posting with the entry id replaces a notification already
                                    // shown under the same id.
                                    notifimanager.notify(notification.getId(), nbuilder.build());
                                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                    vibrator.vibrate(300);
                                } catch (ClassNotFoundException e) {
                                	Log.e(TAG, "log 10");
                                    e.printStackTrace();
                                }
                            } else {
                                Log.e(TAG, "onReceive application is in foreground");
                            }
                        }
                    }
                }
            }
        }
    };
    private Thread eventThread;
    
    /**
     * Used as the fallback icon when the service is restarted without an intent.
     */
    private int getAppIconResId() {
        return getApplicationInfo().icon;
    }

    /**
     * Returns the first launcher activity that belongs to this package, or an empty string when
     * none resolves.
     */
    private String getLaunchActivityName() {
        Intent intentToResolve = new Intent(Intent.ACTION_MAIN, null);
        intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> ris = getPackageManager().queryIntentActivities(intentToResolve, 0);
        for (int i = 0; i < ris.size(); i++) {
            String launchActivityName = ris.get(i).activityInfo.name;
            if (ris.get(i).activityInfo.packageName.equals(getPackageName())) {
                return launchActivityName;
            }
        }
        return "";
    }

    /**
     * Returns true only when this app is judged to be in front; callers then skip posting.
     */
    private boolean isAppInForeground(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Below Lollipop, compares the package of the base activity of the top running task with
        // this package.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
                if (!tasks.isEmpty()) {
                    final ComponentName componentTopActivity = tasks.get(0).baseActivity;
                    Log.d(TAG, "p1 = " + componentTopActivity.getPackageName() + ", p2 = " + context.getPackageName());
                    if (componentTopActivity.getPackageName().equals(context.getPackageName())) {
                        return true;
                    }
                }
            } catch (final SecurityException e) {
                Log.e(TAG, "getRunningTasks exception : " + e.getMessage());
                // A SecurityException here counts as foreground, which suppresses posting.
                return true;
            }
        } else {
            try {
                List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                // The processState field is read by reflection; if it is absent, the general catch
                // below returns false.
                Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                for (ActivityManager.RunningAppProcessInfo process : processInfos) {
                    // A match needs foreground importance, reason code 0, a processState of 2 and
                    // a process name equal to the package name.
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            && process.importanceReasonCode == 0) {
                        try {
                            Integer state = field.getInt(process);
                            if (state != null && state == 2) {
                                if (process.processName.equals(context.getPackageName())) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (final SecurityException e) {
                Log.e(TAG, "getRunningAppProcesses exception : " + e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached for no match and for any exception on Lollipop and above.
        return false;
    }

    /**
     * Shared by the event thread and the handler; both lock on this list object.
     */
    private List<Notification> notifications = new ArrayList<Notification>();

    /**
     * One scheduled entry whose countdown is in milliseconds; -1000 marks it as fired or
     * cancelled.
     */
    private static class Notification {
        private int _id;
        private String _title;
        private String _content;
        private long _countDown;

        public Notification(int id, String title, String content, long countDown) {
            _id = id;
            _title = title;
            _content = content;
            _countDown = countDown;
        }

        public String getContent() {
            return _content;
        }

        public long getCountDown() {
            return _countDown;
        }

        public int getId() {
            return _id;
        }

        public String getTitle() {
            return _title;
        }

        public void invalidate() {
            _countDown = -1000;
        }

        public void reduceCountDown(int delta) {
            _countDown = _countDown - delta;
        }

        /**
         * Keeps the id so a rescheduled entry replaces the old one instead of adding a second.
         */
        public void reset(String title, String content, long countDown) {
            _title = title;
            _content = content;
            _countDown = countDown;
        }
    }

    /**
     * Marks each entry with this id as spent rather than removing it; an unknown id changes
     * nothing, and a later notify with the same id reactivates the entry.
     */
    public void cancelNotification(int id) {
        synchronized (notifications) {
            Log.e(TAG, "cancelNotification log 1 id = " + id);
            for (Notification notification : notifications) {
                if (notification.getId() == id) {
                    notification.invalidate();
                }
            }
        }
    }
    
    /**
     * An existing id is updated in place, so notify only appends for a new id.
     */
    public void notify(int id, String title, String content, int countDown) {
        synchronized (notifications) {
            Log.e(TAG, "addNotification log 1");
            for (Notification notification : notifications) {
                if (notification.getId() == id) {
                    notification.reset(title, content, countDown);
                    return;
                }
            }
            Log.e(TAG, String.format("addNotification log 2, id = %d, title = %s, content = %s, countDown = %d", id, title, content, countDown));
            notifications.add(new Notification(id, title, content, countDown));
        }
    }

    /**
     * Converts each stored absolute fire time back into remaining milliseconds; a fire time of now
     * + 45000 yields a countdown of 45000.
     */
    private void restoreNotifications() {
        NotificationDBManager notificationDBManager = new NotificationDBManager(this);
        List<NotificationDBManager.Notification> dbNotifications = notificationDBManager.queryAllNotifications();
        long now = System.currentTimeMillis();
        for (NotificationDBManager.Notification dbNotification : dbNotifications) {
            // Entries whose fire time has already passed are dropped, not posted late.
            if (now < dbNotification.getFireTime()) {
                Notification notification = new Notification(dbNotification.getId(), dbNotification.getTitle(), dbNotification.getContent(), dbNotification.getFireTime() - now);
                notifications.add(notification);
            }
        }
        // The table is emptied after reading, so each saved entry is restored once.
        notificationDBManager.removeAllNotifications();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients talk to the service only through this Messenger.
        return messenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand log 1");
        super.onStartCommand(intent, flags, startId);
        // A null intent comes from a sticky restart, so the target and icon are worked out from
        // the package instead.
        if (intent != null) {
            Log.e(TAG, "onStartCommand log 2");
            clazzName = intent.getStringExtra("clazz_name");
            // Defaults to 0 when the extra is missing, which passes the loop's -1000 check.
            icon_id = intent.getIntExtra("icon_id", 0);
            // Hands the same target and icon to NotificationReceiver.
            NotificationReceiver.init(clazzName, icon_id);
        } else {
            Log.e(TAG, "onStartCommand log 3 intent is null");
            clazzName = getLaunchActivityName();
            icon_id = getAppIconResId();
            Log.e(TAG, "onStartCommand log 4 clazzName = " + clazzName + ", icon_id = " + icon_id);
        }
        SharedPreferences cfgPref = getSharedPreferences("notification_config", Context.MODE_PRIVATE);
        state = cfgPref.getBoolean("notification_state", true);
        // Runs on every start, appending any entries saved since the last one.
        restoreNotifications();

        // onStartCommand runs on every startService call; this keeps a running thread from being
        // started twice, and replaces one that the stop flag has ended.
        stopThread = false;
        if (eventThread == null || !eventThread.isAlive()) {
            eventThread = new Thread(eventLoop);
            eventThread.start();
        }
        return START_STICKY;
    }

    @Override
	public void onTaskRemoved(Intent rootIntent) {
    	Log.e(TAG, "---------------------onTaskRemoved--------------------");
		// Set first so the loop ends after its current sleep.
		stopThread = true;
    	super.onTaskRemoved(rootIntent);
    	
    	List<NotificationDBManager.Notification> dbNotifications = new ArrayList<NotificationDBManager.Notification>();
    	long now = System.currentTimeMillis();
        for (Notification notification : notifications) {
            // Only positive countdowns are saved; fired or cancelled entries (-1000) and one at
            // exactly 0 are not.
            if (notification.getCountDown() > 0) {
                NotificationDBManager.Notification dbNotification = 
                        new NotificationDBManager.Notification(notification.getId(), notification.getTitle(), notification.getContent(), now + notification.getCountDown());
                dbNotifications.add(dbNotification);
                Log.e(TAG, "save notification now = " + now + ", countDown = " + notification.getCountDown());
            }
        }
        if (!dbNotifications.isEmpty()) {
	        NotificationDBManager notificationDBManager = new NotificationDBManager(this);
	        notificationDBManager.addNotifications(dbNotifications);
        }
    }

    @Override
    public void onDestroy() {
        stopThread = true;
        super.onDestroy();
    }

    /**
     * The Handler is built on the thread that creates the service, so messages run on its looper.
     */
    private Messenger messenger = new Messenger(new IncomingHandler());

    public class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 0 schedules or reschedules, 1 cancels, -1 sets the push switch;
            // others are ignored.
            switch (msg.what) {
                case 0:
                    // Codes 0 and 1 need a Bundle in obj; code 0 reads id, title, content and
                    // countDown in milliseconds.
                    Bundle data = (Bundle)msg.obj;
                    int id = data.getInt("id");
                    String title = data.getString("title");
                    String content = data.getString("content");
                    int countDown = data.getInt("countDown");
                    NotificationService.this.notify(id, title, content, countDown);
                    break;
                case 1:
                    data = (Bundle)msg.obj;
                    id = data.getInt("id");
                    NotificationService.this.cancelNotification(id);
                    break;
                case -1:
                    // arg1 of 0 turns push off, any other value turns it on; the value is
                    // committed so the next onStartCommand reads it back.
                    NotificationService.this.state = msg.arg1 == 0 ? false : true;
                    SharedPreferences cfgPref = NotificationService.this.getSharedPreferences("notification_config", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = cfgPref.edit();
                    editor.putBoolean("notification_state", NotificationService.this.state);
                    editor.commit();
                    break;
                default:
                    break;
            }
        }
    };
}
