package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动推荐安装的应用列表
 */
public class FirstLaunchRecommendAppsBean implements Serializable {

	private int status;// 0表示正常
	/**
	 * Starts empty, but setApps accepts null, so getApps can then return null.
	 */
	private List<FirstLaunchRecommendAppsItemBean> apps = new ArrayList<FirstLaunchRecommendAppsItemBean>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<FirstLaunchRecommendAppsItemBean> getApps() {
		return apps;
	}

	public void setApps(List<FirstLaunchRecommendAppsItemBean> apps) {
		this.apps = apps;
	}
}
