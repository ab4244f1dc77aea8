package com.fennelin.androidhelper.infrastructure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;

public class DBHelp extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "searchappv1.db";

	private static final int DATABASE_VERSION = 11;

	private static volatile DBHelp mDBHelp = null;

	private static Context mContext = MyApplication.getContextObject();

	protected SQLiteDatabase db;

	/**
	 * Double-checked locking; mDBHelp is volatile so a half-built instance is never seen by
	 * another thread.
	 */
	public static DBHelp getInstance(Context context) {
		if (mDBHelp == null) {
			synchronized (DBHelp.class) {
				if (mDBHelp == null)
					mDBHelp = new DBHelp(context);
			}
		}
		return mDBHelp;
	}

	public DBHelp(Context context) {
		// Always builds on the application context, not the passed one, so the singleton never
		// holds an Activity.
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String str = "";
		// Each create runs in its own try so an upgrade where the table already exists does not
		// stop the later steps.
		try {
			// 创建本地资源
			str = "create table "
					+ "myres"
					+ " (_id  INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT ,"
					+ " type TEXT," + "content TEXT," + "date INTEGER )";
			db.execSQL(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			str = "create table "
					+ "novel_cover"
					+ " (_id  INTEGER PRIMARY KEY AUTOINCREMENT,gid TEXT, readingUrl TEXT)";
			db.execSQL(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			str = "create table "
					+ "novel_look_history"
					+ " (_id  INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT ,"
					+ " type TEXT," + "content TEXT," + "date INTEGER )";
			db.execSQL(str);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 新建用户信息表
		db.execSQL("DROP TABLE IF EXISTS " + "usercenterinfo");
		execSql(db);
	}

	/**
	 * Fresh install path; unlike onUpgrade there is no try, so any failure here aborts creation.
	 */
	private void createTables(SQLiteDatabase db) {
		String str = "";
		// 创建本地资源
		str = "create table " + "myres"
				+ " (_id  INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT ,"
				+ " type TEXT," + "content TEXT," + "date INTEGER )";
		db.execSQL(str);

		str = "create table "
				+ "novel_cover"
				+ " (_id  INTEGER PRIMARY KEY AUTOINCREMENT,gid TEXT, readingUrl TEXT)";
		db.execSQL(str);

		str = "create table "
				+ "novel_look_history"
				+ " (_id  INTEGER PRIMARY KEY AUTOINCREMENT, sid TEXT ,"
				+ " type TEXT," + "content TEXT," + "date INTEGER )";
		db.execSQL(str);
		// 新建用户信息表
		db.execSQL("DROP TABLE IF EXISTS " + "usercenterinfo");
		execSql(db);
	}

	private void execSql(SQLiteDatabase db) {
		String str = "";

		str = "create table "
				+ "usercenterinfo"
				+ " (_id  INTEGER PRIMARY KEY AUTOINCREMENT, userName TEXT,"
				+ "avatar TEXT , " + "sex TEXT , " + "experience TEXT , "
				+ "designation TEXT , " + "accountId TEXT ,"
				+ "coinCount TEXT," + "ageTime TEXT, " + "phoneNum TEXT,"
				+ "canSign TEXT," + "userIcon TEXT," + "url TEXT,"
				+ "loginType TEXT, " + "location TEXT," + "userExtend1 TEXT,"
				+ "userExtend2 TEXT)";
		db.execSQL(str);

	}

	/**
	 * 删除本地资源
	 * 
	 * @param db
	 */
	private void deleteOldMyresDB(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + "myres");
	}

	@Override
	public SQLiteDatabase getWritableDatabase() {
		return super.getWritableDatabase();
	}

	@Override
	public SQLiteDatabase getReadableDatabase() {
		return super.getReadableDatabase();
	}

	@Override
	public synchronized void close() {
		super.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}
}
