/*
 * Response envelope for the exchange action; its inner body bean carries a single coinCount value
 * parsed from the server JSON.
 */
package com.fennelin.androidhelper.goldmall.entry;

import java.io.Serializable;

public class GoldMallExchangePartentBean {
	public GoldMallCommonHeadBean head;
	public GoldMallCommonDescBean desc;
	public GoldMallExchangeChildBean body;

	public class GoldMallExchangeChildBean implements Serializable {
		public int coinCount;
	}
}
