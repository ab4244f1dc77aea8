/*
 * Serializable line added to mark the class.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 金币商城兑换商品数据实体
 * 
 */
public class GoldMallChildNewBean implements Serializable {

	public int id;
	public String name;
	public long price;
	public int exchangeNum;
	public String exchangeDesc;
	public String picUrl;
	public int goodsType;
	public int coin;
	public int goodsNum;
	public String description; // 说明
	public String usageMethod; // 使用方法
	
	/**
	 * Starts true for each new item, so it stays clickable until code sets this to false.
	 */
	public boolean isClickable = true;
}
