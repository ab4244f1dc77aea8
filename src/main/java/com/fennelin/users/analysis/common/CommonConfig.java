package com.fennelin.users.analysis.common;

/**
 * 统计SDK的配置常量
 */
public class CommonConfig {

	/**
	 * 默认上报阀值：本地日志条数或报告文件数达到它时上报
	 */
	public static final int CountLimited2Report = 10;

	/**
	 * 分享日志的字段名
	 */
	public static final String SHARE_SNS = "share_sns";
	public static final String SHARE_TITLE = "share_title";
	public static final String SHARE_CONTENT = "share_content";
	public static final String SHARE_TYPE = "share_type";
	public static final String SHARE_SRC = "share_src";
	public static final String SHARE_URL = "share_url";
	public static final String SHARE_PAGE = "share_page";
	/**
	 * Unlike the keys above, these three are not share_log column names. The table has status and
	 * extra, and no network column.
	 */
	public static final String SHARE_STATUS = "share_status";
	public static final String SHARE_NETWORK = "share_network";
	public static final String SHARE_EXTRA = "share_extra";
}
