/*
 * Plain carrier for a recommended-app card: title, logo, type, editor comment and two counters,
 * each with a matching getter and setter and no other logic.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsCommendFieldsBean implements Serializable {

	public String title;

	/**
	 * The int counters read as 0 until set.
	 */
	public int wonderfulNum;

	public String editorComment;

	public String logoUrl;

	public String type;

	public int suggestNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getWonderfulNum() {
		return wonderfulNum;
	}

	public void setWonderfulNum(int wonderfulNum) {
		this.wonderfulNum = wonderfulNum;
	}

	public String getEditorComment() {
		return editorComment;
	}

	public void setEditorComment(String editorComment) {
		this.editorComment = editorComment;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSuggestNum() {
		return suggestNum;
	}

	public void setSuggestNum(int suggestNum) {
		this.suggestNum = suggestNum;
	}

}
