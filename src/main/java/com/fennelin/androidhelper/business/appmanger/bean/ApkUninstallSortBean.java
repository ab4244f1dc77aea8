/*
 * Pairs a status code with a list of strings that starts empty; neither is interpreted here.
 */
package com.fennelin.androidhelper.business.appmanger.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ApkUninstallSortBean implements Serializable {

	public int status;

	public ArrayList<String> result = new ArrayList<String>();

}
