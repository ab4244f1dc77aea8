/*
 * Collects the database file name, its schema version and the table names used across the app,
 * such as bookmarks, searches and the news category tables. DAOs, such as the search ones, build
 * their SQL from these constants.
 */
package com.fennelin.androidhelper.infrastructure.db;

public class TableName {
	/**
	 * db_name and DATABASE_VERSION are mutable statics, unlike the final table names below.
	 */
	public static String db_name = "newsdb";
	
	public static int DATABASE_VERSION = 3;
	/**
	 * 网址收藏表
	 */
	public static final String BOOKMARKS = "bookmarks";
	/**
	 * 购物记录表
	 */
	public static final String HISTORY = "history";
	
	/**
	 *搜索表 
	**/
	public static final String SEARCH="searches";
	/**
	 * 图集表
	 */
	public static final String IMAGES="images";
	
	/**
	 *资源表
	 */
	public static final String MYRES ="myres";
	
	/**
	 * 娱乐
	 */
	public static final String NEWSAMUSEMENT = "amusement";
	
	/**
	 * 最热
	 */
	public static final String NEWSHOT = "hot";

	public static final String NEWSSOCIETY = "society";

	public static final String NEWSMILITARY = "military";

	public static final String NEWSME = "me";

	public static final String NEWSSCIENCE = "science";

	public static final String NEWSFINANCE = "finance";

	public static final String NEWSRECOMMEND = "recommend";

	public static final String NEWSPHYSICAL = "physical";
	
	/**
	 * 浏览网址
	 */
	public static final String WEBSITE_TABLE = "website";

	/**
	 * 关注用户
	 */
	public static final String SUBSCRIPTION_TABLE = "subscription";
	
	/**
	 * 国内城市
	 */
	public static final String CITY_TABLE = "city";

	/**
	 * 成人标示
	 */
	public static final String CARD_TYPE_TABLE = "card_type";
	
	/**
	 * 用户信息
	 */
	public static final String USERINFO="usercenterinfo";
	
}
