/*
 * Serializable leaderboard body: the user's coins, experience and rank plus the top list.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HeroListBodyBean implements Serializable {
	public int coinCount;
	public int experience;
	public int rank;
	public ArrayList<HeroListItemBean> topScoreList;
}
