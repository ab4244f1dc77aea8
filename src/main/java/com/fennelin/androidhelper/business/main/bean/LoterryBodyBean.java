package com.fennelin.androidhelper.business.main.bean;

public class LoterryBodyBean {
	public int coinCount;//	int	用户现在金币数
	public int awardId;	//int	竞猜标识，预留
	/**
	 * Reserved field, filled only when the server sends it.
	 */
	public int awardNum;//	int	中奖号码，预留
	public int coin;	//int	本次中奖金币数
	public String awardDesc;//	String	中奖描述
}
