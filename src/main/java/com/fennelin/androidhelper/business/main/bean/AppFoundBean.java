/*
 * Serializable item whose type string tells the display how to treat it. It carries optional
 * payloads: a topic, an app list, and field groups for must-have, album, recommend and
 * first-publish content.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * App大全实体
 */
public class AppFoundBean implements Serializable {
	
	public TopicChildBean topic;
	public AppFoundFieldsBean phoneNeccaryFields; // 手机必备的
	/**
	 * appAlbum, fields and firPubFields have no accessors and are reached only as public fields.
	 */
	public AlbumChildBean appAlbum; //应用专辑 
	public AppsCommendFieldsBean fields;
	public AppFirePubFieldsBean firPubFields;
	public String type;// 类型：topic三个专题，apps多个指定的app，commons分页显示普通APP
	public List<AppsChildBean> apps;// 应用

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Exact, case-sensitive match on "commons". A null type gives false instead of throwing,
	 * because equals is called on the literal.
	 */
	public boolean isCommon() {
		return "commons".equals(type);
	}

	public TopicChildBean getTopic() {
		return topic;
	}

	public void setTopic(TopicChildBean topic) {
		this.topic = topic;
	}

	public List<AppsChildBean> getApps() {
		return apps;
	}

	public void setApps(List<AppsChildBean> apps) {
		this.apps = apps;
	}

	public AppFoundFieldsBean getPhoneNeccaryFields() {
		return phoneNeccaryFields;
	}

	public void setPhoneNeccaryFields(AppFoundFieldsBean phoneNeccaryFields) {
		this.phoneNeccaryFields = phoneNeccaryFields;
	}

}
