package com.fennelin.users.analysis.entity;

/**
 * 分享内容的类型
 */
public enum ShareType {
	/**
	 * The only share type, so code switching on ShareType sees just this value.
	 */
	text
}
