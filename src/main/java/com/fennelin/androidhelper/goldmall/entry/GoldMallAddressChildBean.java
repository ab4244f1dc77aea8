package com.fennelin.androidhelper.goldmall.entry;

/**
 * 收货地址
 */
public class GoldMallAddressChildBean {

	/**
	 * The fields are public, and the setters only assign, with no checks.
	 */
	public String name;
	public String bindingMobile;
	public String address;
	public String postCode;

	public void setName(String name) {
		this.name = name;
	}

	public void setBindingMobile(String bindingMobile) {
		this.bindingMobile = bindingMobile;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}
}
