/*
 * Reads the default_website table, in ascending _id order, into WebsiteHotBean objects for the
 * auto-complete list. The public query opens the shared database through DBManager, lets
 * queryDefault map the rows, then closes it, so queryDefault relies on db already being open.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import com.fennelin.androidhelper.business.main.bean.WebsiteHotBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动完成数据访问
 */
public class AutoBookmarkDao extends DBManager {
	public AutoBookmarkDao(Context context) {
		super(context);
	}

	/**
	 * 查询自动完成列表数据
	 */
	public List<WebsiteHotBean> queryAutoBookmark() {
		readableDB();
		List<WebsiteHotBean> websiteList = queryDefault();
		closeDB();
		return websiteList;
	}

	/**
	 * 查询默认网站数据
	 */
	private List<WebsiteHotBean> queryDefault() {
		String sql = "";
		List<WebsiteHotBean> beanList = new ArrayList<WebsiteHotBean>();
		WebsiteHotBean bean;
		sql = "select * from default_website order by _id asc";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			bean = new WebsiteHotBean();
			bean.url = cursor.getString(cursor.getColumnIndex("url"));
			bean.title = cursor.getString(cursor.getColumnIndex("title"));
			// The favicon blob is decoded into a Bitmap only when present; BitmapFactory returns
			// null for bytes it cannot decode, so icon can be null in either case.
			byte[] picture = cursor.getBlob(cursor.getColumnIndex("favicon"));
			if (picture != null) {
				bean.icon = BitmapFactory.decodeByteArray(picture, 0, picture.length);
			} else {
				bean.icon = null;
			}
			beanList.add(bean);
		}
		cursor.close();
		return beanList;
	}
}
