/*
 * Serializable lottery list body: the user's coins, a betting image, remaining bets and the award
 * list.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class LoterryListBodyBean implements Serializable {
	public int coinCount;//	int	用户金币数目
	public String bettingImage;//	String	可以竞猜的广告图链接
	public int bettingCount;//	int	可以竞猜次数，为0时，不显示
	/**
	 * Not initialised, so it stays null until assigned.
	 */
	public ArrayList<LoterryListBodyAwardList> awardList;
}
