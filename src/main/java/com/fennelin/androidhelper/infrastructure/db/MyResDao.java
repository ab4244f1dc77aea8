/*
 * Stores locally saved resources in the myres table as JSON content strings keyed by sid and type
 * and stamped with the save time. A single lazily created instance, built on the application
 * context, serves all callers, and each method opens the shared database through DBManager for its
 * own work. A save updates an existing sid or inserts a new row. Queries return one saved content,
 * the set of saved sids, or a JSON object wrapping the contents newest first.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.util.HashSet;

/**
 * 本地资源数据访问
 */
public class MyResDao extends DBManager {
	static MyResDao mMyResDao;
	final String NOVEL = "novel";
	final String NEWS = "news";
	final String VIDEO = "video";
	final String IMAGE = "image";

	static Context mContext = MyApplication.getContextObject();

	private MyResDao(Context context) {
		super(context);
	}

	/**
	 * The argument is ignored; the instance is built from the static application context captured
	 * at class load.
	 */
	public static MyResDao getInstance(Context context) {

		if (mMyResDao == null) {
			mMyResDao = new MyResDao(mContext);
		}
		return mMyResDao;

	}

	/**
	 * Returns 1 when the insert branch is taken and 0 when an existing sid is updated. Existence
	 * is checked by sid alone, while the update matches rows on both sid and type.
	 */
	public int insert(String sid, String type, String content) {
		int i = 0;
		ContentValues cv = new ContentValues();
		cv.put("sid", sid);
		cv.put("type", type);
		cv.put("content", content);
		cv.put("date", System.currentTimeMillis());
		try {
			if (isContentHasListed(sid)) {
				writableDB();
				db.update("myres", cv, "sid=? and type=?", new String[]{sid, type});
			} else {
				i = 1;
				writableDB();
				db.insert("myres", null, cv);
			}
		} catch (Exception e) {

		}
		closeDB();
		mContext = null;
		return i;
	}

	public String queryAll(String type) {
		String result = query(type, -1, -1);
		mContext = null;
		return result;
	}

	/**
	 * pn counts from 1: pn 2 with size 10 skips 10 rows and takes the next 10. A negative pn or
	 * size returns every row of the type.
	 */
	public String query(String type, int pn, int size) {
		String jsonString = null;
		if (type != null) {
			readableDB();
			Cursor cursor = null;
			StringBuilder sb = new StringBuilder();
			sb.append("{items:[");
			String sql = "";
			if (pn < 0 || size < 0) {
				sql = "select content from " + "myres" + " where type=? order by date desc";
				cursor = db.rawQuery(sql, new String[]{type});
			} else {
				sql = "select content from " + "myres" + " where type=? order by date desc limit ? , ?";
				cursor = db.rawQuery(sql, new String[]{type, "" + (pn - 1) * size, "" + size});
			}
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String contentJson = cursor.getString(cursor.getColumnIndex("content"));
					sb.append(contentJson + ",");
				}
				cursor.close();
				// Replaces the trailing comma with the closing brackets, e.g. contents a and b
				// give {items:[a,b]}; when no rows match, the method returns null instead.
				sb.replace(sb.length() - 1, sb.length(), "]}");
				closeDB();
				mContext = null;
				jsonString = sb.toString();
				return jsonString;
			}
			cursor.close();
		}
		return null;
	}

	public HashSet<String> querySid(String type) {
		HashSet<String> set = null;
		if (type == null)
			return null;
		set = new HashSet<String>();
		readableDB();
		String sql = "";
		sql = "select sid from " + "myres" + " where type=?";
		Cursor cursor = db.rawQuery(sql, new String[]{type});
		// An empty result gives null, not an empty set.
		if (cursor.getCount() <= 0) {
			cursor.close();
			return null;
		}
		while (cursor.moveToNext()) {
			set.add(cursor.getString(0));
		}
		cursor.close();
		mContext = null;
		return set;
	}

	public boolean delete(String sid) {
		writableDB();
		db.delete("myres", "sid=?", new String[]{sid});
		closeDB();
		mContext = null;
		return true;
	}

	/**
	 * 判断是否收藏
	 */
	public String isSaved(String sid, String type) {
		Cursor cursor = null;
		String content = null;
		try {
			readableDB();
			String sql = "select content from " + "myres" + " where type=? and sid=?";
			cursor = db.rawQuery(sql, new String[]{type, sid});
			// If several rows match, the content of the last one read is returned; with no match
			// the result is null.
			while (cursor.moveToNext()) {
				content = cursor.getString(cursor.getColumnIndex("content"));
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		closeDB();
		mContext = null;
		return content;
	}

	/**
	 * 判断收藏表是否己有该条内容
	 * 
	 * @param sid
	 * @return
	 */
	private boolean isContentHasListed(String sid) {
		boolean isHasListed = false;
		Cursor cursor = null;
		try {
			readableDB();
			String sql = "select * from " + "myres" + " where sid=?";
			cursor = db.rawQuery(sql, new String[]{sid});
			if (cursor.getCount() == 0) {
				isHasListed = false;
			} else {
				isHasListed = true;
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		closeDB();
		mContext = null;
		return isHasListed;
	}

}
