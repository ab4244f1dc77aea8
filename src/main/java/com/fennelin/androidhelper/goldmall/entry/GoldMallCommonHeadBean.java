/*
 * Head block of each goldmall response envelope, holding the ret string sent by the server.
 */
package com.fennelin.androidhelper.goldmall.entry;

public class GoldMallCommonHeadBean {

	public String ret;

}
