/*
 * Response envelope for the get-address action: head, desc and an address body that fastjson
 * fills.
 */
package com.fennelin.androidhelper.goldmall.entry;


public class GoldMallAddressPartentBean {
	public GoldMallCommonHeadBean head;
	public GoldMallCommonDescBean desc;
	public GoldMallAddressChildBean body;
}
