/*
 * Handles a broadcast that carries a notification id, title and content, and decides whether to
 * show it. The broadcast is ignored when the id extra is missing. If the app is in the foreground,
 * the stored entry is deleted and nothing is shown. Otherwise the id must still exist in
 * NotificationDBManager's table, so an id that was already removed is never shown. A shown
 * notification opens the activity class registered through init and vibrates for 300 ms, and then
 * its entry is deleted.
 */
package com.alsalin.SDK;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

public class NotificationReceiver extends BroadcastReceiver
{
	private static final String TAG = "NotificationReceiver";
	/**
	 * Fully qualified activity class name, loaded by reflection when a notification is shown; init
	 * must set it before a background broadcast arrives.
	 */
	private static String clazzName;
	private static int notificationIcon;
	
	public static void init(String className, int notificationIcon)
	{
		Log.e(TAG, "clazzName = " + className);
		NotificationReceiver.clazzName = className;
		NotificationReceiver.notificationIcon = notificationIcon;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.e(TAG, "onReceive");
		if(intent == null)
		{
			Log.e(TAG, "onReceive intent is null");
			return;
		}
		
		// -1 is the default returned when the intent has no "id" extra, and that case is treated
		// as invalid.
		int id = intent.getIntExtra("id", -1);
		Log.e(TAG, "onReceive id = " + id);
		if(id == -1)
			return;
		
		NotificationDBManager ndm = new NotificationDBManager(context);
		if(isAppInForeground(context))
		{
			Log.e(TAG, "onReceive application is in foreground");
			ndm.removeNotificationId(id);
		}
		else
		{
			List<Integer> ids = ndm.queryAllNotificationIds();
			// An id that is no longer stored ends the handling without showing anything or
			// deleting anything.
			if(!this.validateNotificationId(ids, id))
			{
				Log.e(TAG, "failed to validate notification id");
				return;
			}
		
			String title = intent.getStringExtra("title");
			String content = intent.getStringExtra("content");
		
			Log.e(TAG, "title = " + title + ", content = " + content);
			Class<?> tankclass = null;
			Log.e(TAG, "notification log 1");
			try {
				tankclass = Class.forName(clazzName);
				Log.e(TAG, "notification log 2");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, "notification log 3");
				e.printStackTrace();}
			Log.e(TAG, "notification log 4");
		
			if(tankclass != null && context != null)
			{
				Log.e(TAG, "notification log 5");
				Intent appIntent = new Intent(context, tankclass);
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
			
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification.Builder builder = new Notification.Builder(context);
				builder.setAutoCancel(true).setTicker(content).setContentTitle(title).setContentText(content).setSmallIcon(notificationIcon).setContentIntent(pendingIntent).setNumber(1).setWhen(System.currentTimeMillis());
				// Using the stored id as the notification id means a later notification with the
				// same id replaces this one.
				nm.notify(id,  builder.build());
			
				Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(300);
			}
			else
			{
				if(tankclass == null)
				{
					Log.e(TAG, "tankclass is null");
				}
				if(context == null)
				{
					Log.e(TAG, "context is null");
				}
			}
		
			// The entry is deleted even when the class could not be loaded and nothing was shown.
			ndm.removeNotificationId(id);
		}
	}
	
	/**
	 * Before Lollipop, compares the base activity's package of the top task with this package; a
	 * SecurityException there counts as foreground. From Lollipop on, it scans running processes
	 * for one with foreground importance, importanceReasonCode 0, a reflected processState of 2,
	 * and this package name. Any failure in that branch returns false.
	 */
	private boolean isAppInForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			try
			{
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
				if(!tasks.isEmpty())
				{
					ComponentName topActivity = tasks.get(0).baseActivity;
					Log.d(TAG, "p1 = " + topActivity.getPackageName() + ", p2 = " + context.getPackageName());
					if(topActivity.getPackageName().equals(context.getPackageName()))
					{
						return true;
					}
				}
			} catch (SecurityException ex)
			{
				// If user does not allow GET_TASKS permission,
				// pretend that application is active.
				Log.e(TAG, "getRunningTasks exception : " + ex.getMessage());
				return true;
			}
		}
		else
		{
			try
			{
				List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
				Field field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				for (ActivityManager.RunningAppProcessInfo info: processList)
				{
					if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && info.importanceReasonCode == 0)
					{
						try
						{
							Integer val = field.getInt(info);
							if (val != null && val.intValue() == 2)
							{
								if(info.processName.equals(context.getPackageName()))
								{
									return true;
								}
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			} catch(SecurityException ex)
			{
				Log.e(TAG, "getRunningAppProcesses exception : " + ex.getMessage());
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Linear search over the stored ids; an empty list always gives false.
	 */
	private boolean validateNotificationId(List<Integer> ids, int id)
	{
		boolean ret = false;
		for(Integer mid : ids)
		{
			if(mid.intValue() == id)
			{
				ret = true;
				break;
			}
		}
		return ret;
	}
}
