/*
 * Holds the constants that address a ContentProvider for downloads: its authority and the MIME
 * types for a set of rows and for a single row. Columns adds the download table's name, its column
 * names, the default sort order and the content URI.
 */
package com.fennelin.androidhelper.infrastructure.db;

import android.net.Uri;
import android.provider.BaseColumns;

public class ProviderColunmns {

	// 定义Authority ， Authority是ContentProvider的识别码
	public static final String AUTHORITY = "com.fennelin.androidhelper.app.provider";
	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.jacp.type";
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.jacp.type";

	// download database
	public static final class Columns implements BaseColumns {

		public static final String TABLE_NAME = "download";

		// columns name constants
		// 可以使用 _id 访问具体记录
		public static final String ID = "_id";
		public static final String NAME = "name";
		public static final String URL = "url";
		public static final String PACKAGES = "package";
		public static final String TOTAL_SIZE = "size";
		public static final String COMPLETE_TIME = "time";
		public static final String STATUS = "status";

		/**
		 * Sorts by _id descending.
		 */
		public static final String DEFAULT_SORT_ORDER = "_id desc";

		// 定义URI， uri 为ContentProvider的内容提供者路径
		/**
		 * The content:// style URL for this table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/downloads");
	}
}
