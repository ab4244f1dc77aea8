/*
 * Serializable response pairing a status with the image category set.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class HotListImageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public  int status;
	/**
	 * Starts with an empty category set, so covers is never null unless a setter or parser puts
	 * null there.
	 */
	public  HotImageListItem covers = new HotImageListItem();
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public HotImageListItem getCovers() {
		return covers;
	}
	public void setCovers(HotImageListItem covers) {
		this.covers = covers;
	}
}
