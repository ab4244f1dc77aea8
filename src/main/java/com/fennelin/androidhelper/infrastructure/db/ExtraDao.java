/*
 * Caches news items (HotNewsChildBean) in per-channel tables of the ExtraDbHelper database, with
 * the table name given by each caller. Every method takes ExtraDbHelper.dbLock, opens a writable
 * connection, does its work and closes it again. After inserting, insert counts the table and
 * trims the oldest rows once it holds more than 100. Reads return at most ten rows mapped from a
 * fixed column order, either by page number sorted newest first or by id after a given one.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennelin.androidhelper.business.main.bean.HotNewsChildBean;
import com.fennelin.androidhelper.infrastructure.utils.StringUtils;

import java.util.ArrayList;

public class ExtraDao {
	Context context;
	ExtraDbHelper dbHelper;
	SQLiteDatabase db;
	private static final String TAG = "NewsDao";

	public ExtraDao(Context con) {
		context = con;
		// The helper is a singleton, so the database name and version passed here only take effect
		// on the first call in the process.
		dbHelper = ExtraDbHelper.getInstance(con, TableName.db_name, null, TableName.DATABASE_VERSION);
	}

	private void onOpen() {
		db = dbHelper.getWritableDatabase();
	}

	private void onClose() {
		db.close();
	}

	/******************************* 更新Item *************************************/
	public void updateItem(HotNewsChildBean itemData, String tablename) {
		// The row is found by nid, compared as text because nid is stored as a string; every
		// listed column, nid included, is overwritten.
		synchronized (ExtraDbHelper.dbLock) {
			ContentValues cv = new ContentValues();
			onOpen();
			db.beginTransaction(); // 手动设置开始事务

			try {
				cv.put("thumbs", StringUtils.getString(itemData.thumbs).toString());
				cv.put("comment_size", itemData.comment_size);
				cv.put("title", itemData.title);
				cv.put("source", itemData.source);
				cv.put("nid", "" + itemData.nid);
				cv.put("sign_type", itemData.sign_type);
				cv.put("ntime", "" + itemData.ntime);
				cv.put("sort_time", itemData.sort_time);
				cv.put("url", itemData.url);
				cv.put("item_type", itemData.item_type);
				cv.put("imageUrl", itemData.imageUrl);
				cv.put("stars", itemData.stars);
				cv.put("is_read", itemData.isRead);

			} catch (Exception e) {

			}

			db.update(tablename, cv, "nid=?", new String[]{"" + itemData.nid});
			db.setTransactionSuccessful();
			db.endTransaction();

			onClose();
		}
	}

	/******************************* 插入Item表 ********************************/
	public void insert(ArrayList<HotNewsChildBean> list, String tablename) {
		synchronized (ExtraDbHelper.dbLock) {
			// One ContentValues is reused for every item; since each pass puts the same keys, each
			// insert sees only the current item's values.
			ContentValues cv = new ContentValues();
			onOpen();

			// Wrapping all the inserts in one transaction commits them together rather than once
			// per row.
			db.beginTransaction(); // 手动设置开始事务

			for (int i = 0; i < list.size(); i++) {
				HotNewsChildBean bean = list.get(i);
				try {
					cv.put("thumbs", StringUtils.getString(bean.thumbs).toString());
					cv.put("comment_size", bean.comment_size);
					cv.put("title", bean.title);
					cv.put("source", bean.source);
					cv.put("nid", "" + bean.nid);
					cv.put("sign_type", bean.sign_type);
					cv.put("ntime", "" + bean.ntime);
					cv.put("sort_time", bean.sort_time);
					cv.put("url", bean.url);
					cv.put("item_type", bean.item_type);
					cv.put("imageUrl", bean.imageUrl);
					cv.put("stars", bean.stars);
					cv.put("is_read", bean.isRead);

				} catch (Exception e) {

				}
				db.insert(tablename, null, cv);

			}
			db.setTransactionSuccessful();
			db.endTransaction();

			// queryCacheSize and deleteNewsCache take dbLock again; Java monitors are reentrant,
			// so these nested synchronized blocks do not block the thread that already holds the
			// lock.
			int count = queryCacheSize(tablename);

			// Trimming starts only above 100 rows and then cuts back to 40, e.g. 101 rows after an
			// insert loses its 61 oldest by sort_time and keeps the newest 40.
			if (count > 100) {
				deleteNewsCache(tablename, count);
			}
			onClose();
		}
	}

	/******************************* 查询10条数据 ********************************/
	public ArrayList<HotNewsChildBean> query(String tablename, int page) {
		synchronized (ExtraDbHelper.dbLock) {
			ArrayList<HotNewsChildBean> list = new ArrayList<HotNewsChildBean>();

			String[] ss = {"id", "thumbs", "comment_size", "title", "source", "nid", "sign_type", "ntime", "sort_time", "url", "item_type", "imageUrl",
					"stars", "is_read"};

			String cols = "id,thumbs,comment_size,title,source,nid,sign_type,ntime,sort_time,url,item_type,imageUrl,stars,is_read";
			onOpen();

			// Pages count from 0: page 0 reads rows 1 to 10 by descending sort_time, page 2 skips
			// 20 and reads rows 21 to 30. The order of the select list must match the cursor
			// indexes used below.
			Cursor cur = db.rawQuery("select " + cols + " from " + tablename + " order by sort_time desc Limit 10 Offset " + (page * 10), null);

			if (cur.getCount() != 0) {
				// Column 0 (id) is fetched but not copied into the bean; a row whose mapping
				// throws is left out of the list.
				while (cur.moveToNext()) {
					HotNewsChildBean itemObj = new HotNewsChildBean();
					try {
						itemObj.setThumbs(StringUtils.getStrings(cur.getString(1)));
						itemObj.setComment_size(cur.getInt(2));
						itemObj.setTitle(cur.getString(3));
						itemObj.setSource(cur.getString(4));
						itemObj.setNid(cur.getString(5));
						itemObj.setSign_type(cur.getString(6));
						itemObj.setNtime(cur.getString(7));
						itemObj.setSort_time(cur.getLong(8));
						itemObj.setUrl(cur.getString(9));
						itemObj.setItem_type(cur.getInt(10));
						itemObj.setImageUrl(cur.getString(11));
						itemObj.setStars(cur.getInt(12));
						itemObj.setIsRead(cur.getInt(13));

						list.add(itemObj);
					} catch (Exception e) {
					}
				}
			}
			cur.close();

			onClose();
			return list;
		}
	}

	/** 清空缓存表 */
	public void deleteCache(String tablename) {
		synchronized (ExtraDbHelper.dbLock) {
			onOpen();

			// A null where clause deletes every row but keeps the table itself.
			db.delete(tablename, null, null);

			onClose();
		}
	}

	/***
	 * 查询id之后的10条数据
	 */
	public ArrayList<HotNewsChildBean> queryMoreDataByWid(String tablename, int id) {
		synchronized (ExtraDbHelper.dbLock) {

			ArrayList<HotNewsChildBean> list = new ArrayList<HotNewsChildBean>();

			String[] col = {"id", "thumbs", "comment_size", "title", "source", "nid", "sign_type", "ntime", "sort_time", "url", "item_type", "imageUrl",
					"stars", "is_read"};

			onOpen();
			// Returns at most ten rows whose id is greater than the given one; no ordering clause
			// is passed.
			Cursor cur = db.query(tablename, col, "id>" + id, null, null, null, null, "10");

			if (cur.getCount() != 0) {
				while (cur.moveToNext()) {
					HotNewsChildBean itemObj = new HotNewsChildBean();
					try {
						itemObj.setThumbs(StringUtils.getStrings(cur.getString(1)));
						itemObj.setComment_size(cur.getInt(2));
						itemObj.setTitle(cur.getString(3));
						itemObj.setSource(cur.getString(4));
						itemObj.setNid(cur.getString(5));
						itemObj.setSign_type(cur.getString(6));
						itemObj.setNtime(cur.getString(7));
						itemObj.setSort_time(cur.getLong(8));
						itemObj.setUrl(cur.getString(9));
						itemObj.setItem_type(cur.getInt(10));
						itemObj.setImageUrl(cur.getString(11));
						itemObj.setStars(cur.getInt(12));
						itemObj.setIsRead(cur.getInt(13));

						list.add(itemObj);
					} catch (Exception e) {
					}
				}
			}
			cur.close();

			onClose();
			return list;
		}
	}

	/**
	 * 当新闻数据超过一定数量后，删除老化的数据
	 * 
	 * @param tablename
	 * @param count
	 */
	private void deleteNewsCache(String tablename, int count) {
		synchronized (ExtraDbHelper.dbLock) {
			onOpen();

			// Deletes the count - 40 rows with the oldest sort_time, one delete per id, leaving
			// 40; e.g. a count of 130 gives a limit of 90.
			int limit = count - 40;
			Cursor cur = db.query(tablename, new String[] {"id"}, null, null, null, null, "sort_time asc", "" + limit);
			if (cur != null) {
				while (cur.moveToNext()) {
					int id = cur.getInt(cur.getColumnIndex("id"));
					db.delete(tablename, "id=" + id, null);
				}
				cur.close();
			}

			onClose();
		}
	}

	/**
	 * 获取当前表的数据总数
	 * 
	 * @param tablename
	 * @return
	 */
	private int queryCacheSize(String tablename) {
		synchronized (ExtraDbHelper.dbLock) {
			int count = 0;
			onOpen();

			// Counts rows by fetching every id and reading the cursor's row count.
			Cursor cursor = db.query(tablename, new String[] {"id"}, null, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				count = cursor.getCount();
				cursor.close();
			}

			onClose();
			return count;
		}
	}
}
