/*
 * One exchange record: the goods shown and their coin value and status, the ids of the record and
 * of the goods, and a time held as a long.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 用户兑换记录列表
 * 
 */
public class UserExchangeItemBean implements Serializable {

	public String description;// 描述

	public String picUrl;// 图片

	public String goodsName;// 商品名

	public int coin;

	public int status;// 状态，-1：兑换通道关闭，0：兑换通道开启，1：申领，2：已申领，3:不开放，4：已兑换

	public int id;

	public int goodsId;

	public long time;
}
