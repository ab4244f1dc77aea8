/*
 * Serializable holder of comment counts, overall and per star level, plus five percentage fields
 * that start at -1 until something assigns them.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppChildComentInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//评论数
	public int comment_num;
	
	//一星评论数
	public int comment_one_star_num;
	//二星评论数
	public int comment_two_star_num;
	//三星评论数
	public int comment_three_star_num;
	//四星评论数
	public int comment_four_star_num;
	//五星评论数
	public int comment_five_star_num;
	
	//总占比
	public int star_percent_total = -1;
	//360占比
	public int star_percent_360 = -1;
	//小米占比
	public int star_percent_mi = -1;
	//豌豆荚占比
	public int star_percent_wdj = -1;
	//其他占比
	public int star_percent_other = -1;
}
