/*
 * Pairs a request id with either a result object or a status code, depending on the constructor
 * used; the other field keeps its default, null or 0.
 */
package com.fennelin.androidhelper.business.main.bean;

public class HttpResult {
	
	public HttpResult(int id, Object obj) {
		method = id;
		object = obj;
	}
	
	public HttpResult(int id, int code) {
		method = id;
		statusCode = code;
	}

	public int method;
	
	public Object object;
	
	public int statusCode;

}
