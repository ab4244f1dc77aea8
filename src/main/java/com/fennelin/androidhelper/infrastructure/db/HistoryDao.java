/*
 * Reports whether the history table in the shared database holds any row, answering false only
 * when the count of its url rows is zero.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.Context;
import android.database.Cursor;

/**
 * 历史数据访问
 */
public class HistoryDao extends DBManager {
	public HistoryDao(Context context) {
		super(context);
	}

	// 判断是否有历史记录
	public boolean isHasHistory() {
		boolean isHas = true;
		readableDB();
		String sql = "select url from " + "history";
		Cursor cursor = db.rawQuery(sql, null);
		int size = cursor.getCount();
		cursor.close();
		if (size == 0) {
			isHas = false;
		}
		closeDB();
		return isHas;
	}
}
