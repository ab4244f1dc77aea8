/*
 * Manages saved search strings in the TableName.SEARCH table, each with an _id and the time it was
 * last used. updateSearch writes a string with the current time, updating its row when
 * isUrlInSearch finds it and adding one otherwise. query returns full records newest first,
 * querySearch returns just the strings in table order, and clearAll empties the table.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fennelin.androidhelper.business.main.bean.search.SearchesBean;

import java.util.ArrayList;

public class SearchRecordDao extends DBManager {
	
	public SearchRecordDao(Context context) {
		super(context);
	}
	
	public ArrayList<SearchesBean> query(){
		ArrayList<SearchesBean> list = new ArrayList<SearchesBean>() ;
		
		Cursor c = null;
		try {
			readableDB();
			String sql = "select * from " + TableName.SEARCH + " order by date desc";
			c = db.rawQuery(sql, null);
			// moveToFirst is false on an empty result, so the list comes back empty rather than
			// null.
			if(c.moveToFirst()){
				do{
					SearchesBean s = new SearchesBean();
					s.id  				= c.getInt(c.getColumnIndex("_id"));
					s.search  				= c.getString(c.getColumnIndex("search"));
					s.date  				= c.getLong(c.getColumnIndex("date"));
					list.add(s);
				}while(c.moveToNext());
			}
		} catch (Exception e) {}finally{
        	if(c!=null){
        		c.close();
        	}
        }
		closeDB();
		return list;
	}
	
	public ArrayList<String> querySearch(){
		ArrayList<String> list = new ArrayList<String>() ;
		Cursor c = null;
		try {
			readableDB();
			// All columns, no filter and no ordering, so the strings come in whatever order the
			// table yields.
			c = db.query(TableName.SEARCH,
    				null, // 字段结果
    				null, // where
    				null, null, null, null
    				);
			if(c.moveToFirst()){
				do{
					list.add(c.getString(c.getColumnIndex("search")));
				}while(c.moveToNext());
			}
		} catch (Exception e) {}finally{
        	if(c!=null){
        		c.close();
        	}
        }
		closeDB();
		return list;
	}
	
	private boolean isUrlInSearch(String url){
		Cursor c = null;
		boolean isSuccess = false;
		try {
			readableDB();
			String sql = "select search from " + TableName.SEARCH + " where search=?";
			c = db.rawQuery(sql, new String[]{url});
			if(c.getCount()==0) 
				isSuccess = false;
			else 
				isSuccess = true;
		} catch (Exception e) {}finally{
        	if(c!=null){
        		c.close();
        	}
        }
		closeDB();
		return isSuccess;
	}
	
	public void updateSearch(String url){
		// A null string returns before any database access.
		if(url==null) return;
		ContentValues cv = new ContentValues();
		cv.put("search", url);
		cv.put("date", System.currentTimeMillis());
		try {
			if(isUrlInSearch(url)){
				writableDB();
				// Matching rows get a new date, so a repeated search goes back to the top of
				// query's list.
				db.update(TableName.SEARCH, cv, "search=?", new String[]{url});
			}else {
				writableDB();
				db.replace(TableName.SEARCH, url, cv);
			}
		} catch (Exception e) {}
		closeDB();
	}

	public void clearAll() {
		readableDB();
		db.delete(TableName.SEARCH, null, null);
		closeDB();
	}
}
