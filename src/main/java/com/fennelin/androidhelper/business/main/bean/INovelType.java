/*
 * String constants for novel type keys and values; interface fields are implicitly public static
 * final.
 */
package com.fennelin.androidhelper.business.main.bean;

public interface INovelType {
	public static final String type = "type";
	
	public static final String recmommend = "recommend";

	public static final String boy = "boy";

	public static final String girl = "girl";
}
