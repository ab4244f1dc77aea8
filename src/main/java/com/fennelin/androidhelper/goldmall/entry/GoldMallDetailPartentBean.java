/*
 * Response envelope for the goods-detail action, whose body carries a GoldMallDetailChildBean.
 */
package com.fennelin.androidhelper.goldmall.entry;

public class GoldMallDetailPartentBean {
	public GoldMallCommonHeadBean head;
	public GoldMallCommonDescBean desc;
	public GoldMallDetailChildBean body;
}
