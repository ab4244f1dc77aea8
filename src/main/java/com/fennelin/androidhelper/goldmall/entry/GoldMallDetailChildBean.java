/*
 * Body of the goods-detail response, which wraps one item's fields in an inner bean that fastjson
 * fills.
 */
package com.fennelin.androidhelper.goldmall.entry;

import java.io.Serializable;

public class GoldMallDetailChildBean implements Serializable {
	/**
	 * Starts as an empty instance, so a response with no goodsDetail key still gives a non-null
	 * object whose fields keep Java defaults.
	 */
	public GoldMallDetailDataBean goodsDetail = new GoldMallDetailDataBean();

	public GoldMallDetailDataBean getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(GoldMallDetailDataBean goodsDetail) {
		this.goodsDetail = goodsDetail;
	}

	public class GoldMallDetailDataBean implements Serializable {
		public String name;
		public String description;
		public String usageMethod;
		public int exchangeNum;
		public int goodsNum;
		public int goodsType;
		public int id;
		public String picUrl;
		public long price;
		public int coin;
		public String exchangeDesc;
	}
}
