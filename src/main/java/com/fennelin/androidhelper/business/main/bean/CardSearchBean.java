/*
 * Search card data: a description, a processing time and an array of query strings.
 */
package com.fennelin.androidhelper.business.main.bean;

public class CardSearchBean {
	
	/**
	 * 描述
	 */
	public String key;
	
	/**
	 * 处理时间
	 */
	public long processTime;
	
	/**
	 * 返回内容
	 */
	public String[] queries;

}
