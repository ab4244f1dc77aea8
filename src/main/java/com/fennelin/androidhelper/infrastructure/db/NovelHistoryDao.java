/*
 * Keeps a reading history of novels in novel_history, one row per gid with its nid and the time it
 * was last recorded. insert stamps the current time, then updates the existing gid or adds a row,
 * with isContentHasListed as the existence check. query and getGids both read the eight newest
 * rows by time: the first returns beans, the second a slash-joined string of gids. Each method
 * gets its handle through DBManager's readableDB or writableDB.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fennelin.androidhelper.business.main.bean.PersonalzieNovelHistoryBean;
import com.fennelin.androidhelper.business.main.bean.PersonalzieNovelHistoryListBean;

import java.util.ArrayList;
import java.util.List;

public class NovelHistoryDao extends DBManager {


	public NovelHistoryDao(Context context) {
		super(context);
	}

	public PersonalzieNovelHistoryListBean query() {
		readableDB();

		PersonalzieNovelHistoryListBean mResultBean = new PersonalzieNovelHistoryListBean();
		List<PersonalzieNovelHistoryBean> listBean = new ArrayList<PersonalzieNovelHistoryBean>();
		mResultBean.list = listBean;
		// Newest first, capped at eight rows, the same window getGids reads.
		String sql = "select * from novel_history order by time desc limit 8 ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			// An empty table yields null rather than an empty list, so callers must check for
			// null.
			if (cursor.getCount() < 1) {
				return null;
			}
			do {
				PersonalzieNovelHistoryBean bean = new PersonalzieNovelHistoryBean();
				bean.gid = cursor.getInt(cursor.getColumnIndex("gid"));
				bean.nid = cursor.getInt(cursor.getColumnIndex("nid"));
				bean.time = cursor.getLong(cursor.getColumnIndex("time"));
				mResultBean.list.add(bean);
			} while (cursor.moveToNext());
		}
		
		closeDB();
		return mResultBean;
	}
	
	public String getGids(){
		String gids = null;
		readableDB();
		String result = new String();	
		String sql = "select * from novel_history order by time desc limit 8 ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			if (cursor.getCount() < 1) {
				return null;
			}
			do {
				// Each gid is followed by a slash and the trailing one is cut off below, so gids
				// 12 then 7 give "12/7".
				result += cursor.getInt(cursor.getColumnIndex("gid"))+"/";
			} while (cursor.moveToNext());
			result = result.substring(0, result.length()-1);
		}
		closeDB();
		gids=result;
		return gids;
	}

	/**
	 * The time column is refreshed on update too, which moves a reread gid back to the front of
	 * the newest-first queries.
	 */
	public void insert(int gid, int nid) {
        ContentValues cv = new ContentValues();
        cv.put("nid", nid);
        cv.put("gid", gid);
        cv.put("time", System.currentTimeMillis());
        try {
			if(isContentHasListed(gid)){
				writableDB();
				db.update("novel_history", cv, "gid=?", new String[] { gid + "" });
        	}else {
            	writableDB();
            	db.replace("novel_history", "" + gid, cv);
        	}
		} catch (Exception e) {}
		closeDB();
	}

	public boolean isContentHasListed(int gid) {
        Cursor c = null;
        boolean isHasList = false;
        try {
            readableDB();
			String sql = "select nid from novel_history where gid=?";
			c = db.rawQuery(sql, new String[] { gid + "" });
			if (c.getCount() == 0)
				isHasList = false;
			else
				isHasList = true;
        } catch (Exception e) {  
        }finally{
        	if(c!=null){
        		c.close();
        	}
        }
        closeDB();
        return isHasList;
    }

	 public int getCount() {
	        String sql = "select * from novel_history";
	        readableDB();
	        Cursor cursor = db.rawQuery(sql, null);
	        // Counts every history row, not only the eight that query returns.
	        int i = cursor.getCount();
	        cursor.close();
	        closeDB();
	        return i;
	    }
}
