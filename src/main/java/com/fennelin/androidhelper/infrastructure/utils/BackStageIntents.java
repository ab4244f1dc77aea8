/*
 * Holds intent extra keys and the status codes sent under the "type" extra for background work.
 */
package com.fennelin.androidhelper.infrastructure.utils;

public class BackStageIntents {

	public class Types {
		/** 工作完毕 */
		public static final int COMPLETE = 1;
		/** 工作状态 */
		public static final int QUERY = 2;
		/** 工作出错 */
		public static final int ERROR = 3;

	}

	/** 事件类型 */
	public static final String TYPE = "type";
	/** 提示url */
	public static final String URL = "url";
}
