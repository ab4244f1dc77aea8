/*
 * Weather card data for one city: temperature, icon id, air quality values and a week of
 * forecasts.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.util.ArrayList;

public class CardWeatherBean {
	
	/**
	 * 描述
	 */
	public String key;
	
	/**
	 * 处理时间
	 */
	public long processTime;
	
	/**
	 * 气温
	 */
	public String temperature;
	
	/**
	 * 城市
	 */
	public String city;
	
	/**
	 * 天气图标
	 */
	public int icon;
	
	/**
	 * 空气质量
	 */
	public String aqi;
	
	/**
	 * 空气指数
	 */
	public String aqiIndices;
	
	/**
	 * 一周天气
	 */
	public ArrayList<WeekWeatherBean> weeks;
	
}
