/*
 * Body of the goods-list response: a list of goods, a coin count and an exchangeList string, with
 * one inner bean per goods entry that fastjson fills.
 */
package com.fennelin.androidhelper.goldmall.entry;

import java.io.Serializable;
import java.util.ArrayList;


public class GoldMallMainChildBean {
	/**
	 * Starts as an empty list, so callers can iterate it even when the response omits goodsList.
	 */
	public ArrayList<GoldMallMainChildDataBean> goodsList = new ArrayList<GoldMallMainChildDataBean>();
	public int coinCount;
	public String exchangeList;

	public ArrayList<GoldMallMainChildDataBean> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(ArrayList<GoldMallMainChildDataBean> goodsList) {
		this.goodsList = goodsList;
	}

	public int getCoinCount() {
		return coinCount;
	}

	public void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}

	public String getExchangeList() {
		return exchangeList;
	}

	public void setExchangeList(String exchangeList) {
		this.exchangeList = exchangeList;
	}

	public class GoldMallMainChildDataBean implements Serializable {
		/**
		 * Set to true on each new entry before any parsed value is applied.
		 */
		public boolean isClickable = true;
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
