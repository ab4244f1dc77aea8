/*
 * Serializable suggestion response: a status code, app and game hot-word lists, and key-point app
 * entries; SuggestionHotwordData saves it to a file and loads it back.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class SuggestionHotwordDataBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public int status;//status 0成功； 1失败

	public List<HotWordsBean> appHotWords;//应用热词

	public List<HotWordsBean> gameHotWords;//游戏热词

	public List<KeyPointWord> keyPointWords;//重点推荐应用
	
	

	

	public class HotWordsBean implements Serializable {
		private static final long serialVersionUID = 1L;

		public String word;

		public String icon;

		public String color;

		public Integer type;// 0：内置应用，1：网址

	}

	/**
	 * Returns true only when this bean's status is 0 (the other bean's status is not checked), all
	 * four lists are non-null, the sizes match, and each word matches the one at the same index.
	 * Icon, color, type and keyPointWords are ignored, so app lists ["a","b"] against ["a","b"]
	 * with different icons compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		
		if(o == null)
			return false;
		
		
		List<HotWordsBean> newAppHotWords = ((SuggestionHotwordDataBean)o).appHotWords;
		List<HotWordsBean> newGameHotWords = ((SuggestionHotwordDataBean)o).gameHotWords;
		
	
		if(newAppHotWords == null || appHotWords == null || newGameHotWords == null || gameHotWords == null)
			return false;
		
		
		
		if(status != 0)
			return false;
		
		int i =0,j=0;

		//判断app list大小是否相同,内部元素值是否相同
		if(newAppHotWords.size() == appHotWords.size() && newGameHotWords.size() == gameHotWords.size())
		{
			for(i = 0 ; i < appHotWords.size();i++)
			{
				 if(appHotWords.get(i).word.equals(newAppHotWords.get(i).word) == false)
					 return false;
			}

			for(j = 0;j < gameHotWords.size();j++)
			{
				if(gameHotWords.get(j).word.equals(newGameHotWords.get(j).word) == false)
					return false;
			}
		}
		else
		{
			return false;
		}
	
		return true;
	}

	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing bean; fields
	 * starts as an empty AppsChildFieldsBean.
	 */
	public class KeyPointWord implements Serializable {
		private static final long serialVersionUID = 1L;

		public String title;
	
		public String icon;
	
		public String dlUrl;
	
		public String sc;
	
		public Integer coin;
	
		public String sign;

		public Long pkgSize;
		
		public int dlCount;

		public String pkgName;

		public String summary;

		public AppsChildFieldsBean fields = new AppsChildFieldsBean();
	}
}
