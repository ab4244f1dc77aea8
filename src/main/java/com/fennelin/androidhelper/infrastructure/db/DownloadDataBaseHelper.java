/*
 * Owns the separate download_list.db database, which holds a single download table with name, url,
 * package, size, time and status for each entry.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载列表数据库
 */
public class DownloadDataBaseHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "download_list.db";// 数据库名
    private final static int DATABASE_VERSION = 2;// 当前数据库版本

    public DownloadDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is an INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out; the
        // columns declared LONG get numeric affinity under SQLite's type rules.
        String SQL = "CREATE TABLE download " +
                "(_id INTEGER PRIMARY KEY," +
                "name TEXT," +
                "url TEXT," +
                "package TEXT," +
                "size LONG," +//下载大小
                "time LONG," +
                "status INTEGER" +
                ");";
        // 创建下载表
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //更新数据库时直接删除旧表
        db.execSQL("DROP TABLE IF EXISTS " + "download");
        onCreate(db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

}
