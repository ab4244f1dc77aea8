/*
 * Stores and looks up one reading URL per gid in the novel_cover table, using the readable and
 * writable handles and closeDB from DBManager. getInstance creates one shared instance lazily and
 * records the caller's context in a static field, and each public method sets that field back to
 * null when it ends. insert works as an upsert: isContentHasListed first checks whether the gid
 * exists, then the row is updated or inserted, with the database closed between the check and the
 * write.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class NovelCoverDao extends DBManager {
	
	static Context mContext;
	static NovelCoverDao mNovelCoverDao;
	private NovelCoverDao(Context context) {
		super(context);
	}
	
    /**
     * Later calls reuse the instance built with the first context passed; their context only
     * replaces mContext.
     */
    public static NovelCoverDao getInstance(Context context) {
        mContext = context;
        if (mNovelCoverDao == null) {
        	mNovelCoverDao = new NovelCoverDao(mContext);
        }

        return mNovelCoverDao;
    }
    
    public String queryReadingUrl(String gid){
    	readableDB();    	
    	String result = null;
    	String sql = "select readingUrl from novel_cover where gid=?";
    	Cursor cursorDB = db.rawQuery(sql,new String[]{gid});
    	// If several rows share the gid, the loop keeps the last one read; with no match the
    	// result stays null.
    	if (cursorDB.getCount() > 0) {
    		while (cursorDB.moveToNext()) {
    			result = cursorDB.getString(cursorDB.getColumnIndex("readingUrl"));
    		}
    	}
    	closeDB();
    	mContext = null;
    	return result;
    }

    /**
     * Returns 1 only when a new row is inserted; an existing gid is updated and gives 0, and an
     * exception from a write is swallowed, keeping the value set before it.
     */
    public int insert(String gid, String readingUrl) {  
    	int isSuccess = 0;
        ContentValues cv = new ContentValues();
        cv.put("gid", gid);
        cv.put("readingUrl", readingUrl);
        try {
        	if(isContentHasListed(gid)){
        		isSuccess = 0;
            	writableDB();
        		db.update("novel_cover", cv, "gid=?", new String[]{gid});
        	}else {
        		isSuccess = 1;
        		writableDB();
        		db.insert("novel_cover", null, cv);
        	}
		} catch (Exception e) {}
        closeDB();
        mContext = null;
        return isSuccess;
    }
    
    private boolean isContentHasListed(String gid) {
        Cursor c = null;
        boolean isSuccess = false;
        try {
            readableDB();
            String sql = "select * from novel_cover where gid=? ";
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
        mContext = null;
        return isSuccess;
    }

}
