/*
 * Body of the exchange-record response: the records list, which is null until assigned, plus the
 * actDesc text.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户兑换记录返回BODY bean
 * 
 */
public class UserExchangeBodyBean implements Serializable {
	
	public ArrayList<UserExchangeItemBean> exchangeRecords;// 兑换奖品仓库列表

	public String actDesc;
}
