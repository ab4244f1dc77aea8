package com.fennelin.users.analysis.collect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.users.analysis.entity.ActivityEntity;
import com.fennelin.users.analysis.entity.CustomEntitiy;
import com.fennelin.users.analysis.entity.EventEntitiy;
import com.fennelin.users.analysis.entity.ShareLogEntitiy;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上报日志的本地存储（SQLite）：界面停留、事件、自定义日志、分享日志
 */
public class DatabaseAdapater {

	private static final String DB_NAME = "fennelin_sdk.db";
	private static final int DB_VERSION = 1;

	private static final String TABLE_ACTIVITY = "activity_log";
	private static final String TABLE_EVENT = "event_log";
	private static final String TABLE_CUSTOM = "custom_log";
	private static final String TABLE_SHARE = "share_log";

	/**
	 * One instance per process, so every caller shares one SQLiteOpenHelper. All methods are
	 * synchronized on this instance.
	 */
	private static DatabaseAdapater instance;

	private DbHelper helper;

	private DatabaseAdapater(Context context) {
		helper = new DbHelper(context.getApplicationContext());
	}

	public static synchronized DatabaseAdapater getDatabaseAdapater(Context context) {
		if (instance == null) {
			instance = new DatabaseAdapater(context);
		}
		return instance;
	}

	public synchronized void insert(ActivityEntity entity) {
		ContentValues cv = new ContentValues();
		cv.put("time", entity.getTime());
		cv.put("refer_activity", entity.getRefer_activity());
		cv.put("current_activity", entity.getCurrent_activity());
		cv.put("use_time", entity.getUse_time());
		cv.put("up_traffic", entity.upTraffic);
		cv.put("down_traffic", entity.downTraffic);
		// Column names must match the CREATE TABLE statements in DbHelper.onCreate.
		helper.getWritableDatabase().insert(TABLE_ACTIVITY, null, cv);
	}

	public synchronized void insert(EventEntitiy entity) {
		ContentValues cv = new ContentValues();
		cv.put("event_id", entity.getEvent_id());
		cv.put("time", entity.getTime());
		cv.put("status", entity.getStatus());
		cv.put("event_info", entity.getEvent_info());
		helper.getWritableDatabase().insert(TABLE_EVENT, null, cv);
	}

	public synchronized void insert(CustomEntitiy entity) {
		ContentValues cv = new ContentValues();
		cv.put("custom_log", entity.getCustom_log());
		helper.getWritableDatabase().insert(TABLE_CUSTOM, null, cv);
	}

	public synchronized List<ActivityEntity> getActivities() {
		List<ActivityEntity> list = new ArrayList<ActivityEntity>();
		// Ordered by _id, which is insertion order.
		Cursor c = helper.getReadableDatabase().query(TABLE_ACTIVITY,
				new String[] { "time", "refer_activity", "current_activity", "use_time", "up_traffic",
						"down_traffic" }, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				// Column indexes follow the projection above, not the table's column order.
				list.add(new ActivityEntity(c.getLong(0), c.getString(1), c.getString(2), c.getLong(3),
						c.getLong(4), c.getLong(5)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized List<EventEntitiy> getEnvents() {
		List<EventEntitiy> list = new ArrayList<EventEntitiy>();
		Cursor c = helper.getReadableDatabase().query(TABLE_EVENT,
				new String[] { "event_id", "time", "status", "event_info" }, null, null, null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(new EventEntitiy(c.getString(0), c.getLong(1), c.getString(2), c.getString(3)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized List<CustomEntitiy> getCustomLogs() {
		List<CustomEntitiy> list = new ArrayList<CustomEntitiy>();
		Cursor c = helper.getReadableDatabase().query(TABLE_CUSTOM, new String[] { "custom_log" }, null, null,
				null, null, "_id");
		try {
			while (c.moveToNext()) {
				list.add(new CustomEntitiy(c.getString(0)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized List<ShareLogEntitiy> getShareLogEntities() {
		List<ShareLogEntitiy> list = new ArrayList<ShareLogEntitiy>();
		Cursor c = helper.getReadableDatabase().query(TABLE_SHARE,
				new String[] { "id", "status", "time", "share_page", "share_sns", "share_title", "share_content",
						"share_type", "share_url", "share_src", "extra" }, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				ShareLogEntitiy log = new ShareLogEntitiy();
				log.setId(c.getString(0));
				log.setStatus(c.getString(1));
				log.setTime(c.getString(2));
				log.setShare_page(c.getString(3));
				log.setShare_sns(c.getString(4));
				log.setShare_title(c.getString(5));
				log.setShare_content(c.getString(6));
				log.setShare_type(c.getString(7));
				log.setShare_url(c.getString(8));
				log.setShare_src(c.getString(9));
				log.setExtra(c.getString(10));
				list.add(log);
			}
		} finally {
			c.close();
		}
		return list;
	}

	public synchronized void deleteActivities() {
		// Empties the whole table.
		helper.getWritableDatabase().delete(TABLE_ACTIVITY, null, null);
	}

	public synchronized void deleteEvents() {
		helper.getWritableDatabase().delete(TABLE_EVENT, null, null);
	}

	public synchronized void deleteCustomLogs() {
		helper.getWritableDatabase().delete(TABLE_CUSTOM, null, null);
	}

	public synchronized void deleteShareLog(String id) {
		// Share logs are the only rows deleted one at a time, by their text id.
		helper.getWritableDatabase().delete(TABLE_SHARE, "id=?", new String[] { id });
	}

	private static class DbHelper extends SQLiteOpenHelper {

		DbHelper(Context context) {
			// Raising DB_VERSION calls onUpgrade, which changes nothing, so existing tables keep
			// their columns.
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_ACTIVITY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, "
					+ "refer_activity TEXT, current_activity TEXT, use_time INTEGER, up_traffic INTEGER, "
					+ "down_traffic INTEGER)");
			db.execSQL("CREATE TABLE " + TABLE_EVENT + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id TEXT, "
					+ "time INTEGER, status TEXT, event_info TEXT)");
			db.execSQL("CREATE TABLE " + TABLE_CUSTOM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, custom_log TEXT)");
			// share_log is keyed by a text id supplied by the caller, not by an autoincrement _id,
			// so two rows with the same id cannot coexist.
			db.execSQL("CREATE TABLE " + TABLE_SHARE + " (id TEXT PRIMARY KEY, status TEXT, time TEXT, "
					+ "share_page TEXT, share_sns TEXT, share_title TEXT, share_content TEXT, share_type TEXT, "
					+ "share_url TEXT, share_src TEXT, extra TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
