/*
 * Serializable record of three public strings named for signatures and a package; it has no
 * behaviour.
 */
package com.fennelin.androidhelper.business.appmanger.bean;

import java.io.Serializable;

public class CottageChildBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String sign;
	public String apk_sign;
	public String pkg_name;

}
