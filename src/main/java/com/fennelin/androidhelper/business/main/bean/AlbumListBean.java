/*
 * Serializable holder that pairs an album name and a text sign with an int status and a list of
 * AppsChildBean results. status and results have no accessors.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class AlbumListBean implements Serializable {

	public String albumName;
	/**
	 * This sign is a String, while AlbumChildBean keeps its sign as a long, so moving a value
	 * between the two needs a conversion.
	 */
	public String sign;
	public int status;
	public List<AppsChildBean> results;

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getAlbumName() {
		return albumName;
	}
	public String getSign() {
		return sign;
	}


}
