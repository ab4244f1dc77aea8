/*
 * Counts uses of five resource types, 0 to 4, in resource_use_statistics. addStatistics reads the
 * current count through getNum and writes it back plus one. getStatistics lists the types from
 * most to least used.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class StatisticsResourceDao extends DBManager {

	public StatisticsResourceDao(Context context) {
		super(context);
	}

	public void addStatistics(int type) {
		if (type < 0 || type > 4) {
			return;
		}
		int num = getNum(type) + 1;
		writableDB();
		ContentValues cv = new ContentValues();
		cv.put("num", num);
		// Only updates an existing row for the type; no row is created here.
		db.update("resource_use_statistics", cv, "type=?",
				new String[] { type + "" });
		closeDB();
	}

	public int getNum(int type) {
		readableDB();
		int num = 0;
		String sql = "select num from resource_use_statistics where type =  "
				+ type;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			num = cursor.getInt(cursor.getColumnIndex("num"));
		}
		closeDB();
		return num;
	}

	public int[] getStatistics() {
		// Five slots, one per type that addStatistics accepts; slots not filled stay 0.
		int[] result = new int[5];
		String sql = "select type from resource_use_statistics order by num desc";
		readableDB();
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() < 1) {
				return null;
			}

			int i = 0;
			do {
				result[i++] = cursor.getInt(cursor.getColumnIndex("type"));
			} while (cursor.moveToNext());
		}
		closeDB();
		return result;
	}
}
