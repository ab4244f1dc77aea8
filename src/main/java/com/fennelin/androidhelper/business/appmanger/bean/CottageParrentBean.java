/*
 * Serializable wrapper pairing a status code with a list of CottageBean rows that starts empty,
 * never null.
 */
package com.fennelin.androidhelper.business.appmanger.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CottageParrentBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int status;
	public ArrayList<CottageBean> results = new ArrayList<CottageBean>();

}
