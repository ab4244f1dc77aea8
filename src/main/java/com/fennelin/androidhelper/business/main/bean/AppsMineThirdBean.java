/*
 * Serializable holder for three update-related values, all kept as text, with public fields and
 * plain getters and setters that read and write them directly.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppsMineThirdBean implements Serializable {
	public String largerUpdate;
	public String version;
	/**
	 * Held as a String, not a number, so any numeric version comparison needs parsing first.
	 */
	public String verCode;
	
	public String getLargerUpdate() {
		return largerUpdate;
	}
	public void setLargerUpdate(String largerUpdate) {
		this.largerUpdate = largerUpdate;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVerCode() {
		return verCode;
	}
	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}

}
