/*
 * Defines the news cache database as a synchronized singleton SQLiteOpenHelper with one
 * identically shaped table for each channel name in tabs. Creation, upgrade and downgrade all run
 * under the static dbLock that ExtraDao also holds, so schema changes and ExtraDao's table access
 * are serialized on the same monitor. An upgrade applies stepwise migrations, and a downgrade
 * drops and rebuilds every channel table.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExtraDbHelper extends SQLiteOpenHelper {

	Context context;
	private static ExtraDbHelper mBudejieDbHelper = null;
	public final static Object dbLock = new Object();

	/**
	 * Each name here becomes a table, and creation, the migrations and the drop loop all iterate
	 * this same array, so adding a channel means adding it here.
	 */
	public String[] tabs = {"me", "recommend",
			"hot", "society", "finance", "amusement", "physical", "science",
	};

	private ExtraDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	public synchronized static ExtraDbHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (mBudejieDbHelper == null) {
			mBudejieDbHelper = new ExtraDbHelper(context, name, factory, version);
		}
		return mBudejieDbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		synchronized (dbLock) {
			createTables(db);
		}
	}

	private void createTables(SQLiteDatabase db) {
		for (int i = 0; i < tabs.length; i++) {
			// 创建系统channel表
			String s = "create table if not exists " + tabs[i] + "(";
			// if not exists lets this statement run against a table that is already present
			// without failing.
			db.execSQL(s
					+ "id integer primary key not null, "
					+ "thumbs text, comment_size integer, title text, source text, "
					+ "nid text, sign_type text, ntime text, sort_time text, url text, item_type integer, is_read integer default 0, imageUrl text, stars integer"
					+ ")");
		}
	}

	// 删除所有频道表
	public void deleteTab(SQLiteDatabase db) {
		for (int i = 0; i < tabs.length; i++) {
			db.execSQL("DROP TABLE IF EXISTS " + tabs[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		synchronized (dbLock) {
			// Only two paths are handled, from version 1 or 2 to TableName.DATABASE_VERSION; from
			// version 1 the hot table is rebuilt first and then is_read is added to every table.
			if (oldVersion == 1 && newVersion == TableName.DATABASE_VERSION) {
				updateDatabase1to2(db);
				updateDatabase2to3(db);
			} else if (oldVersion == 2 && newVersion == TableName.DATABASE_VERSION) {
				updateDatabase2to3(db);
			}
		}
	}

	@Override
	public synchronized void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		synchronized (dbLock) {
			// Dropping and recreating all the channel tables discards every cached row.
			deleteAllDatabase(db);
		}
	}

	private void deleteAllDatabase(SQLiteDatabase db) {
		deleteTab(db);
		createTables(db);

	}

	private void updateDatabase1to2(SQLiteDatabase db) {
		// The rebuilt hot table has no is_read column; updateDatabase2to3, which always follows
		// this step, adds it.
		db.execSQL("DROP TABLE IF EXISTS " + "hot");

		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists " + "hot" + "(");
		sb.append("id integer primary key not null, ");
		sb.append("thumbs text, ");
		sb.append("comment_size integer, ");
		sb.append("title text, ");
		sb.append("source text, ");
		sb.append("nid text, ");
		sb.append("sign_type text, ");
		sb.append("ntime text, ");
		sb.append("sort_time text, ");
		sb.append("url text, ");
		sb.append("item_type integer, ");
		sb.append("imageUrl text, ");
		sb.append("stars integer");
		sb.append(")");

		db.execSQL(sb.toString());
	}

	// 为所有表增加is_read列
	private void updateDatabase2to3(SQLiteDatabase db) {
		for (int i = 0; i < tabs.length; i++) {
			String s = "alter table " + tabs[i];
			db.execSQL(s + " add is_read integer default 0");
		}

	}
}
