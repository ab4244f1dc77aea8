/*
 * Base class for the DAOs that use the shared DBHelp database: a subclass calls readableDB or
 * writableDB to set the protected db field, runs its statements on it, then calls closeDB.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private DBHelp mDBHelp;
	protected SQLiteDatabase db;

	public DBManager(Context context) {
		mDBHelp = DBHelp.getInstance(context);
	}

	/**
	 * 创建或者打开一个只读数据库
	 */
	public void readableDB() {
		db = mDBHelp.getReadableDatabase();
	}

	/**
	 * 创建或者打开一个可读写数据库
	 */
	public void writableDB() {
		db = mDBHelp.getWritableDatabase();
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (null != db) {
			db.close();
		}
	}
}
