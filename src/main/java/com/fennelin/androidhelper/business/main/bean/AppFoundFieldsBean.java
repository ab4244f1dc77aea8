/*
 * Serializable holder for one title string, reachable both as a public field and through its
 * getter and setter.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

public class AppFoundFieldsBean  implements Serializable {
	public String necessaryTitle;

	public String getNecessaryTitle() {
		return necessaryTitle;
	}

	public void setNecessaryTitle(String necessaryTitle) {
		this.necessaryTitle = necessaryTitle;
	}
}
