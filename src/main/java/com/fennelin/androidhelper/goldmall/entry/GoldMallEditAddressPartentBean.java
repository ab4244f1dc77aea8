/*
 * Response envelope for the update-address action; its body holds only a package-private token
 * string.
 */
package com.fennelin.androidhelper.goldmall.entry;

public class GoldMallEditAddressPartentBean {

	public GoldMallCommonHeadBean head;
	public GoldMallCommonDescBean desc;
	public GoldMallEditAddressChildBean body;

	public class GoldMallEditAddressChildBean {
		String token;
	}

}
