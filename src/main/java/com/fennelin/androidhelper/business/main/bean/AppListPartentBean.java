/*
 * Serializable holder of an int status, four app lists and a topic detail object. The constructor
 * fills every list and the topic with new empty objects, so reading a fresh instance needs no null
 * checks. Any setter or direct field write can still replace one of them with null.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * App搜索解析
 */
public class AppListPartentBean implements Serializable{

	public int status;
	public ArrayList<AppsChildBean> recommend;
	public TopicDetailParentBean topic;
	public ArrayList<AppsChildBean> softnew;
	public ArrayList<AppsChildBean> gamenew;
	/**
	 * Typed as List rather than ArrayList like the other three lists, and it has no getter or
	 * setter.
	 */
	public List<AppsChildBean> apks;
	
	public AppListPartentBean(){
		recommend = new ArrayList<AppsChildBean>();
		topic = new TopicDetailParentBean();
		softnew = new ArrayList<AppsChildBean>();
		gamenew = new ArrayList<AppsChildBean>();
		apks = new ArrayList<AppsChildBean>();
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ArrayList<AppsChildBean> getRecommend() {
		return recommend;
	}

	public void setRecommend(ArrayList<AppsChildBean> recommend) {
		this.recommend = recommend;
	}

	public TopicDetailParentBean getTopic() {
		return topic;
	}

	public void setTopic(TopicDetailParentBean topic) {
		this.topic = topic;
	}

	public ArrayList<AppsChildBean> getSoftnew() {
		return softnew;
	}

	public void setSoftnew(ArrayList<AppsChildBean> softnew) {
		this.softnew = softnew;
	}

	public ArrayList<AppsChildBean> getGamenew() {
		return gamenew;
	}

	public void setGamenew(ArrayList<AppsChildBean> gamenew) {
		this.gamenew = gamenew;
	}
}
