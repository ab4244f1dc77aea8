/*
 * Lottery card data: a description, name, draw day, processing time, jump URL and a list of drawn
 * numbers.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.util.ArrayList;

public class CardLotteryBean {
	
	/**
	 * 描述
	 */
	public String key;
	
	/**
	 * 彩票名
	 */
	public String number;
	
	/**
	 * 开奖时间(周日等)
	 */
	public String openDate;
	
	/**
	 * 处理时间
	 */
	public long processTime;
	
	/**
	 * 点击跳转地址
	 */
	public String url;
	
	public ArrayList<LotteryResultBean> result;
	
	/**
	 * Non-static inner class, so creating one with new needs an enclosing CardLotteryBean
	 * instance.
	 */
	public class LotteryResultBean{
		
		/**
		 * 开奖号码
		 */
		public String number;
		
		/**
		 * 背景(0红色，1蓝色)
		 */
		public int bg;
	}

}
