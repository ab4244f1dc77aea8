/*
 * Stores a list string and a sort value per gid in novel_list. getInstance creates one shared
 * instance lazily and stores the latest context in a static field. insert is an upsert keyed by
 * gid: isContentHasListed checks for an existing row, then the row is updated or inserted.
 * querySort and queryList each read one column for a gid.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class NovelListDao extends DBManager {

	static Context mContext;
	static NovelListDao mNovelListDao;

	private NovelListDao(Context context) {
		super(context);
	}
	
    public static NovelListDao getInstance(Context context) {
        mContext = context;
        if (mNovelListDao == null) {
            mNovelListDao = new NovelListDao(mContext);
        }

        return mNovelListDao;
    }
	/**
     * 
     * @param gid 
     * @return sort 排序查询
     */
    public int querySort(String gid) {
    	// Returned when no row matches or the stored sort is null.
    	int sort = 0;
    	readableDB();
    	String result = null;
    	String sql = "select sort from novel_list where gid=?";
    	Cursor cursorDB = db.rawQuery(sql,new String[]{gid});
    	if (cursorDB.getCount() > 0) {
    		while (cursorDB.moveToNext()) {
    			result = cursorDB.getString(cursorDB.getColumnIndex("sort"));
    		}
    	}
    	closeDB();
    	// The stored text is parsed as an int, so a sort of "1" gives 1; non-numeric text makes
    	// parseInt throw NumberFormatException.
    	return result!=null?Integer.parseInt(result):sort;
    }
    
    public String queryList(String gid){
    	readableDB();    	
    	String result = null;
    	String sql = "select list from novel_list where gid=?";
    	Cursor cursorDB = db.rawQuery(sql,new String[]{gid});
    	// With duplicate gids the last row read wins; no match returns null.
    	if (cursorDB.getCount() > 0) {
    		while (cursorDB.moveToNext()) {
    			result = cursorDB.getString(cursorDB.getColumnIndex("list"));
    		}
    	}
    	closeDB();
    	return result;
    }
    /**
     * 
     * @param gid 
     * @param list
     * @param sort 目录排序
     */
    public int insert(String gid, String list, String sort) {  
    	// Returns 1 for a fresh insert and 0 for an update of an existing gid; sort is stored as
    	// the string passed in, which querySort later parses.
    	int isSuccess = 0;
        ContentValues cv = new ContentValues();
        cv.put("gid", gid);
        cv.put("list", list);
        cv.put("sort", sort);
        try {
        	if(isContentHasListed(gid)){
        		isSuccess = 0;
            	writableDB();
        		db.update("novel_list", cv, "gid=? ", new String[]{gid});
        	}else {
        		isSuccess = 1;
        		writableDB();
        		db.insert("novel_list", null, cv);
        	}
		} catch (Exception e) {}
        closeDB();
        return isSuccess;
    }
    
    private boolean isContentHasListed(String gid) {
        Cursor c = null;
        boolean isSuccess = false;
        try {
            readableDB();
            String sql = "select * from novel_list where gid=? ";
            c = db.rawQuery(sql, new String[]{gid});
            if(c.getCount()==0) isSuccess = false;
            else isSuccess = true;
        } catch (Exception e) {  
        }finally{
        	if(c!=null){
        		c.close();
        	}
        }
        closeDB();
        return isSuccess;
    }

}
