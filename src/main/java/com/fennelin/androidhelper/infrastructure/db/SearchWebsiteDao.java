/*
 * Loads every search website from the search_website table into beans. Each bean holds the name,
 * website, URL and query text, plus an icon decoded from a stored image blob.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import com.fennelin.androidhelper.business.main.bean.SelectSearchWebsiteBean;

import java.util.ArrayList;

public class SearchWebsiteDao extends DBManager {

	public SearchWebsiteDao(Context context) {
		super(context);
	}

	public ArrayList<SelectSearchWebsiteBean> query() {
		readableDB();
		
		ArrayList<SelectSearchWebsiteBean> mResultBean = new ArrayList<SelectSearchWebsiteBean>();
		String sql = "select * from search_website";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			// The loop runs once per row; an empty table skips it.
			do{
				SelectSearchWebsiteBean bean = new SelectSearchWebsiteBean();
				
				bean.name = cursor.getString(cursor.getColumnIndex("name"));
				bean.website = cursor.getString(cursor
						.getColumnIndex("website"));
				bean.url = cursor
						.getString(cursor.getColumnIndex("url"));
				bean.query = cursor.getString(cursor
						.getColumnIndex("query"));
				// A null blob leaves the icon null; otherwise BitmapFactory decodes the bytes and
				// returns null for bytes it cannot decode.
				byte[] in = cursor.getBlob(cursor.getColumnIndex("icon"));
				if(in != null){
					bean.icon = BitmapFactory.decodeByteArray(in, 0, in.length);
				}else {
					bean.icon = null;
				}
				mResultBean.add(bean);
			}while (cursor.moveToNext());
		}
		closeDB();
		return mResultBean;
	}
}
