/*
 * Generic response wrapper holding a status code, a message and a payload whose type T each caller
 * picks.
 */
package com.fennelin.androidhelper.business.main.bean;

public class CardBean<T>{
	
	/**
	 * 状态码
	 */
	public int status;
	
	/**
	 * 信息提示
	 */
	public String message;
	
	public T card;
	
}
