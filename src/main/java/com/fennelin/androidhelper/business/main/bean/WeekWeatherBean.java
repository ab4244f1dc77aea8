/*
 * One day of a week forecast: the weekday label, an icon id, and the low and high temperatures.
 */
package com.fennelin.androidhelper.business.main.bean;

public class WeekWeatherBean {
	public String weekDay;//周几
	public int icon;//天气图标
	public int min;//低温
	public int max;//高温
	/**
	 * Lists all four fields on one line.
	 */
	@Override
	public String toString() {
		return "WeekWeatherBean [weekDay=" + weekDay + ", icon=" + icon
				+ ", min=" + min + ", max=" + max + "]";
	}
	
	
}
