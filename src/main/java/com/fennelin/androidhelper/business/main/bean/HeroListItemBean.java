/*
 * Serializable leaderboard row: id, title, nickname, avatar, status, level, experience and coins.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class HeroListItemBean implements Serializable {
	public long id;
	public String title;
	public String nickName;
	public String avatarUrl;
	public int status;
	public int level;
	public int experience;
	public int coinCount;
}
