/*
 * Serializable holder for an album name, a numeric sign and a subModule string. subModule is
 * reached only through its public field, since it has no getter or setter.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * 应用专辑类
 */
public class AlbumChildBean implements Serializable
{ 
	public String albumName;
	public long sign;
	public String subModule;
	

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}
	public void setSign(long sign) {
		this.sign = sign;
	}
	public String getAlbumName() {
		return albumName;
	}
	public long getSign() {
		return sign;
	}

}
