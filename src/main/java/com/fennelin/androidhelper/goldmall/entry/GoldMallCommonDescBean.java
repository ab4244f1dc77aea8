/*
 * Desc block shared by the goldmall response envelopes; fastjson reads it into two string fields.
 */
package com.fennelin.androidhelper.goldmall.entry;

public class GoldMallCommonDescBean {

	public String c;
	public String d;

}
