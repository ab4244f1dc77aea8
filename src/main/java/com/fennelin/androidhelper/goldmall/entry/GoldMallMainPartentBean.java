/*
 * Response envelope for the goods-list action, whose body is a GoldMallMainChildBean.
 */
package com.fennelin.androidhelper.goldmall.entry;

public class GoldMallMainPartentBean {
	public GoldMallCommonHeadBean head;
	public GoldMallCommonDescBean desc;
	public GoldMallMainChildBean body;
}
