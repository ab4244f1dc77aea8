/*
 * Keeps a history of resources in res_history, one row per tag with a type, content text and the
 * time it was last stored. insert checks its input, stamps the current time, and then updates the
 * row for an existing tag or inserts a new one, using isContentHasListed as the check. query
 * returns all rows newest first, and deleteAll clears the table.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fennelin.androidhelper.business.main.bean.ResouceHistoryListBean;
import com.fennelin.androidhelper.business.main.bean.ResourceHisotryBean;

import java.util.ArrayList;
import java.util.List;

public class ResourceHistoryDao extends DBManager {

	public ResourceHistoryDao(Context context) {
		super(context);
	}

	public ResouceHistoryListBean query() {
		Cursor cursor = null;
		ResouceHistoryListBean mResultBean = new ResouceHistoryListBean();
		List<ResourceHisotryBean> listBean = new ArrayList<ResourceHisotryBean>();
		mResultBean.list = listBean;
		try {
			readableDB();
			String sql = "select * from res_history order by time desc";
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				cursor.moveToFirst();
				// An empty table returns null, and the finally block still closes the cursor and
				// the database.
				if (cursor.getCount() < 1) {
					return null;
				}
				do {
					ResourceHisotryBean bean = new ResourceHisotryBean();
					bean.type = cursor.getInt(cursor.getColumnIndex("type"));
					bean.content = cursor.getString(cursor
							.getColumnIndex("content"));
					bean.tag = cursor.getString(cursor.getColumnIndex("tag"));
					bean.time = cursor.getLong(cursor.getColumnIndex("time"));
					mResultBean.getList().add(bean);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			closeDB();
		}
		return mResultBean;
	}

	public void insert(int type, String content, String tag) {
		// Only types 0 to 4 with non-empty content and tag are stored; anything else is dropped
		// without notice.
		if (type < 0 || type > 4 || TextUtils.isEmpty(content)
				|| TextUtils.isEmpty(tag)) {
			return;
		}

		ContentValues cv = new ContentValues();
		cv.put("type", type);
		cv.put("content", content);
		cv.put("tag", tag);
		cv.put("time", System.currentTimeMillis());
		try {
			if (isContentHasListed(tag)) {
				writableDB();
				// Updating by tag also refreshes time, so a repeated tag moves to the top of
				// query's order.
				db.update("res_history", cv, "tag=?", new String[] { tag });
			} else {
				writableDB();
				db.insert("res_history", tag, cv);
			}
		} catch (Exception e) {
		}
		closeDB();
	}

	private boolean isContentHasListed(String tag) {
		Cursor c = null;
		boolean isSuccess = false;
		try {
			readableDB();
			String sql = "select tag from res_history where tag=?";
			c = db.rawQuery(sql, new String[] { tag });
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

	public boolean deleteAll() {
		int rows = 0;
		try {
			writableDB();
			rows = db.delete("res_history", null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeDB();
		// True only if at least one row was removed; an empty table or a failed delete gives
		// false.
		return rows > 0;
	}

}
