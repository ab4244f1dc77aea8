/*
 * Serializable leaderboard response split into a head, a body and a description part.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class HeroListBean implements Serializable {
	public PersonalHeadBean head;
	public HeroListBodyBean body;
	public PersonalDescBean desc;
}
