/*
 * Serializable list of servers, each a platform name with its IP strings.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

public class HostServicesIpsAddressBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public Integer status;
	public List<HostServiceIpsAddressBean> servers;
	
	/**
	 * Non-static inner class, so new instances need an enclosing outer bean instance.
	 */
	public class HostServiceIpsAddressBean implements Serializable{
		/**
		 * 平台名(如ota,api等)
		 */
		public String server;
		/**
		 * IP列表
		 */
		public List<String> ip;
	}
}
