package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 推送消息附带的键值对, 经Intent在页面间传递
 */
public class PushMapBean implements Serializable {

	/**
	 * The map's own class, such as HashMap, must be Serializable for this bean to go through an
	 * Intent.
	 */
	public Map<String, String> extra;

	public Map<String, String> getExtra() {
		return extra;
	}

	public void setExtra(Map<String, String> extra) {
		this.extra = extra;
	}
}
