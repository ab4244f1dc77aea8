/*
 * Clears the search records in the table named by TableName.SEARCH or checks whether any exist,
 * opening and closing the database around each call.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.Context;
import android.database.Cursor;

public class SearchDao extends DBManager {
	public SearchDao(Context context) {
		super(context);
	}
	
	public void clearAllSearch(){
		readableDB();
		db.delete(TableName.SEARCH, null, null);
		closeDB();
	}
	/**
	 * 查询是否存在搜索记录
	 */
	public boolean isHasSearchRecord(){
		readableDB();
		String sql = "select * from " + TableName.SEARCH;
		Cursor cursor = db.rawQuery(sql, null);
		int size = cursor.getCount();
		cursor.close();
		closeDB();
		return size == 0?false:true;
	}
}
