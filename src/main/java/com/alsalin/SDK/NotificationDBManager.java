/*
 * Stores scheduled local notifications (id, title, content, fire time) in one SQLite table and
 * lets callers read, upsert and delete them. Calls such as addNotifications and
 * removeNotificationId run on the calling thread: each opens the database, does its work and
 * closes it. addNotification works differently. It pushes onto a static in-memory queue and starts
 * a worker thread that drains the queue into the table, opening the database once per run. The
 * queue and the worker reference are static, so every instance shares them. The worker clears its
 * reference when the queue runs dry, so a later add starts a new worker.
 */
package com.alsalin.SDK;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;

public class NotificationDBManager extends SQLiteOpenHelper
{
	/**
	 * Value holder whose fields have no setters; type 0 means upsert and type 1 means delete when
	 * processEvent dispatches it.
	 */
	public static class Notification
	{
		public Notification(int id, String title, String content, long fireTime)
		{
			this.id = id;
			this.title = title;
			this.content = content;
			this.fireTime = fireTime;
		}
		
		/**
		 * Only this constructor sets type; the four-argument form leaves it at 0, which is what
		 * rows read back from the table get.
		 */
		public Notification(int id, String title, String content, long fireTime, int type)
		{
			this(id, title, content, fireTime);
			this.type = type;
		}
		
		public int getType()
		{
			return this.type;
		}
		
		public String getContent()
		{
			return this.content;
		}
		
		public long getFireTime()
		{
			return this.fireTime;
		}
		
		public int getId()
		{
			return this.id;
		}
		
		public String getTitle()
		{
			return this.title;
		}
		
		private String title;
		private String content;
		/**
		 * When created by addNotification this is an absolute time in epoch milliseconds, not a
		 * delay.
		 */
		private long fireTime = 0;
		private int id;
		private int type = 0;
	};
	
	private static final int version = 1;
	private static final String name = "NOTIFICATION2";
	/**
	 * Reference to the running drain worker; it is non-null from startThreadAsNeeded until
	 * processEvent finishes.
	 */
	private static Thread eventThread = null;
	
	/**
	 * Pending work shared by all instances; addNotification fills it and the worker thread empties
	 * it.
	 */
	private static Queue<Notification> notificationList = new LinkedList<Notification>();
	
	public NotificationDBManager(Context context)
	{
		super(context, name, null, version);
	}
	
	public void addNotification(int id, String title, String content, int timeLength)
	{
		// The delay becomes an absolute time: with now = 1,000,000 ms and timeLength = 60000,
		// fireTime is 1,060,000. Because timeLength is an int, the largest delay is about 24.8
		// days.
		notificationList.add(new Notification(id, title, content, System.currentTimeMillis() + timeLength, 0));
		startThreadAsNeeded();
	}
	
	/**
	 * Upserts every entry inside a single transaction on the calling thread. Each entry's type is
	 * ignored, so removal entries are also written as rows. Any exception is printed and
	 * swallowed.
	 */
	public void addNotifications(List<Notification> _notificationList)
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			db.beginTransaction();
			for(Notification notification : _notificationList)
			{
				this._addNotification(db, notification.getId(), notification.getTitle(), 
						notification.getContent(), notification.getFireTime());
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public Notification getNotificationById(int id)
	{
		Notification notification = null;
		SQLiteDatabase dbRead = this.getReadableDatabase();
		
		// The id is concatenated as an integer literal, and only the first matching row is used.
		// The result has type 0 because type is not stored, and it is null when no row matches.
		Cursor cursor = dbRead.rawQuery("select * from _Notification2 where _id=" + id, null);
		if(cursor.moveToNext())
		{
			int mid = cursor.getInt(cursor.getColumnIndex("_id"));
			String mtitle = cursor.getString(cursor.getColumnIndex("_title"));
			String mcontent = cursor.getString(cursor.getColumnIndex("_content"));
			long mfireTime = cursor.getLong(cursor.getColumnIndex("_fire_time"));
			
			notification = new Notification(mid, mtitle, mcontent, mfireTime);
			
			cursor.close();
			dbRead.close();
		}
		else
		{
			cursor.close();
			dbRead.close();
		}
		
		return notification;
	}
	
	public List<Integer> queryAllNotificationIds()
	{
		SQLiteDatabase dbRead = this.getReadableDatabase();
		
		// Returns the id of every row, in whatever order the query yields; an empty table gives an
		// empty list.
		Cursor cursor = dbRead.rawQuery("select * from _Notification2", null);
		List<Integer> result = new ArrayList<Integer>();
		
		while(cursor.moveToNext())
		{
			result.add(cursor.getInt(cursor.getColumnIndex("_id")));
		}
		
		cursor.close();
		dbRead.close();
		
		return result;
	}
	
	public List<Notification> queryAllNotifications()
	{
		List<Notification> notifications = new ArrayList<Notification>();

		SQLiteDatabase dbRead = this.getReadableDatabase();
		
		Cursor cursor = dbRead.rawQuery("select * from _Notification2", null);
		while(cursor.moveToNext())
		{
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String title = cursor.getString(cursor.getColumnIndex("_title"));
			String content = cursor.getString(cursor.getColumnIndex("_content"));
			long fireTime = cursor.getLong(cursor.getColumnIndex("_fire_time"));
			
			notifications.add(new Notification(id, title, content, fireTime));
		}
		
		cursor.close();
		dbRead.close();
		
		return notifications;
	}
	
	public void removeNotificationId(int id)
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			
			this._removeNotificationId(db, id);
			
			db.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}		
	}
	
	public void removeAllNotifications()
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			
			db.execSQL("delete from _Notification2");
			
			db.close();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// _id has no key or unique constraint, so one row per id depends on _addNotification
		// checking before it inserts.
		db.execSQL("create table _Notification2(_id int, _title char(100), _content char(100), _fire_time long)");
	}
	
	/**
	 * Left empty: with version 1 there is no older schema to migrate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer)
	{
	}
	
	/**
	 * Runs on the worker thread, pausing 10 ms before opening the database, so items added just
	 * after the thread starts are drained in this same run. If the database cannot be opened, the
	 * queued items stay in the queue. The reference is still cleared, so the next addNotification
	 * retries.
	 */
	private void processEvent()
	{
		try
		{
			Thread.sleep(10);
		} catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		
		SQLiteDatabase notificationSQLiteDatabase = null;
		try
		{
			notificationSQLiteDatabase = this.getWritableDatabase();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		if(notificationSQLiteDatabase != null)
		{
			try
			{
				// drain the queue until remove() throws on an empty queue
				while(true)
				{
					Notification notification = notificationList.remove();
					// Types other than 0 and 1 are taken off the queue and dropped without
					// touching the table.
					switch(notification.getType())
					{
					case 0:
						this._addNotification(notificationSQLiteDatabase, notification.getId(), notification.getTitle(), notification.getContent(), notification.getFireTime());
						break;
					case 1:
						this._removeNotificationId(notificationSQLiteDatabase, notification.getId());
						break;
					}
					
					try
					{
						Thread.sleep(10);
					} catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			catch(NoSuchElementException ex)
			{
				// An empty queue is the normal way out of the loop, so this error log appears on
				// every successful drain.
				Log.e(name, "no notification element");
				notificationSQLiteDatabase.close();
			}
		}
		
		// Clearing the reference lets the next startThreadAsNeeded create a new worker.
		eventThread = null;
	}
	
	/**
	 * Upsert for one id: it updates the matching rows if any exist, otherwise it inserts a new
	 * row. The caller owns db and is responsible for closing it.
	 */
	private void _addNotification(SQLiteDatabase db, int id, String title, String content, long fireTime)
	{
		Log.e(name, "_addNotification log 1 id = " + id);
		Cursor cursor = db.rawQuery("select * from _Notification2 where _id=" + id, null);
		if(cursor.moveToNext())
		{
			Log.e(name, "_addNotification log 2 id = " + id);
			db.execSQL("update _Notification2 set _title=?, _content=?, _fire_time=? where _id=?",
					new Object[]{title, content, fireTime, id});
		}
		else
		{
			Log.e(name, "_addNotification log 3 id = " + id);
			db.execSQL("insert into _Notification2 values(?, ?, ?, ?)",
					new Object[]{id, title, content, fireTime});
		}
		cursor.close();
	}
	
	private void _removeNotificationId(SQLiteDatabase db, int id)
	{
		Log.e(name, "_removeNotificationId id = " + id);
		db.execSQL("delete from _Notification2 where _id=" + id);	
	}
	
	/**
	 * A new worker is started only when none is recorded; otherwise the new item waits for the
	 * running worker's loop to reach it.
	 */
	private synchronized void startThreadAsNeeded()
	{
		if(eventThread == null)
		{
			eventThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					processEvent();
				}
			});
			eventThread.start();
		}
		else
		{
			Log.e(name, "eventThread is not null");
		}
	}
}
