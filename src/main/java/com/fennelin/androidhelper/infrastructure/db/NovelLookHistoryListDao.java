/*
 * Records viewed items in novel_look_history, keyed by sid and tagged with a type and the time of
 * the view. insert adds or refreshes an entry. query and queryAll join the stored content strings
 * of one type, newest first, into a single "{items:[...]}" text. querySid collects the sids of a
 * type, isSaved fetches one entry's content, and delete removes a sid under every type.
 * getInstance creates one shared instance lazily.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.HashSet;

public class NovelLookHistoryListDao extends DBManager {

	static Context mContext;
	static NovelLookHistoryListDao mNovelLookHistoryDao;
	final String NOVEL = "novel";
	final String NEWS = "news";
	final String VIDEO = "video";
	final String IMAGE = "image";

	private NovelLookHistoryListDao(Context context) {
		super(context);
	}

	public static NovelLookHistoryListDao getInstance(Context context) {
		mContext = context;
		if (mNovelLookHistoryDao == null) {
			mNovelLookHistoryDao = new NovelLookHistoryListDao(mContext);
		}

		return mNovelLookHistoryDao;
	}

	public int insert(String sid, String type, String content) {
		// 1 means a row was inserted; 0 means an existing sid and type row was updated, or no
		// write took place.
		int isSuccess = 0;
		ContentValues cv = new ContentValues();
		cv.put("sid", sid);
		cv.put("type", type);
		cv.put("content", content);
		cv.put("date", System.currentTimeMillis());
		try {
			// Existence is tested by sid alone but the update matches sid and type, so a sid
			// stored under another type leads to an update of zero rows and an insert instead.
			if (isContentHasListed(sid)) {
				isSuccess = 0;
				writableDB();
				if (db.update("novel_look_history", cv, "sid=? and type=?",
						new String[] { sid, type }) == 0) {
					isSuccess = 1;
					db.insert("novel_look_history", null, cv);
				}
			} else {
				isSuccess = 1;
				writableDB();
				db.insert("novel_look_history", null, cv);
			}
		} catch (Exception e) {
		}
		closeDB();
		return isSuccess;
	}

	public String queryAll(String type) {
		// Negative pn and size take the unpaged branch of query, returning every entry of the
		// type.
		return query(type, -1, -1);
	}

	public String query(String type, int pn, int size) {
		String result = null;
		if (type == null) {
			return null;
		} else {
			readableDB();
			Cursor cursorDB;
			StringBuilder sb = new StringBuilder();
			sb.append("{items:[");
			String sql;
			// Paging counts from one: the offset is (pn - 1) * size, so pn 2 with size 10 skips 10
			// rows and returns rows 11 to 20. In SQLite's "limit a , b", a is the offset and b the
			// count.
			if (pn >= 0 && size >= 0) {
				sql = "select content from novel_look_history where type=? order by date desc limit ? , ?";
				cursorDB = db.rawQuery(sql, new String[] { type, ((pn - 1) * size) + "", size + "" });
			} else {
				sql = "select content from novel_look_history where type=? order by date desc";
				cursorDB = db.rawQuery(sql, new String[] { type });
			}
			if (cursorDB.getCount() > 0) {
				while (cursorDB.moveToNext()) {
					String item = cursorDB.getString(cursorDB
							.getColumnIndex("content"));
					// Content strings are joined exactly as stored, each followed by a comma.
					sb.append(item + ",");
				}
				// Swaps the trailing comma for the closing brackets, so items a and b give
				// "{items:[a,b]}"; with no rows this step is skipped and null is returned.
				sb.replace(sb.length() - 1, sb.length(), "]}");
				closeDB();
				result = sb.toString();
			}
		}
		return result;
	}
	
	
	public HashSet<String> querySid(String type) {
		if (type == null) {
			return null;
		} else {
			HashSet<String> result = new HashSet<String>();
			readableDB();
			String sql = "select sid from novel_look_history where type=?";
			Cursor cursorDB = db.rawQuery(sql, new String[] { type });
			// Duplicate sids collapse into one set entry, and no matching row gives null rather
			// than an empty set.
			if (cursorDB.getCount() > 0) {
				while (cursorDB.moveToNext()) {
					result.add(cursorDB.getString(0));
				}
			} else {
				result = null;
			}
			return result;
		}
	}

	/**
	 * Deletes the sid under every type and reports true however many rows were removed.
	 */
	public boolean delete(String id) {

		writableDB();
		
		db.delete("novel_look_history", "sid=?",
				new String[] { id });

		closeDB();
		
		return true;

	}

	/**
	 * Returns the content for the matching sid and type, the last row if several match, or null
	 * when none matches or the query fails.
	 */
	public String isSaved(String sid, String type) {
		Cursor c = null;
		String content = null;
		try {
			readableDB();
			String sql = "select content from novel_look_history where type=? and sid=?";
			c = db.rawQuery(sql,
					new String[] { type, sid });
			while (c.moveToNext()) {
				content = c.getString(c.getColumnIndex("content"));
			}

		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		closeDB();
		return content;
	}

	private boolean isContentHasListed(String sid) {
		Cursor c = null;
		boolean isSuccess = false;
		try {
			readableDB();
			String sql = "select * from novel_look_history where sid=?";
			c = db.rawQuery(sql, new String[] { sid });
			if (c.getCount() == 0)
				isSuccess = false;
			else
				isSuccess = true;
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		closeDB();
		return isSuccess;
	}
}
