package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 可升级应用列表(服务端返回), 同时作为本地的升级/忽略升级文件保存
 */
public class AppsMineParentBean implements Serializable {

	/**
	 * Keep this at 1L. The saved upgrade and ignore files are read back against this UID, and
	 * changing it makes them unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public int status;// 0表示正常
	public ArrayList<AppsChildBean> results;

	public void setStatus(int status) {
		this.status = status;
	}

	public List<AppsChildBean> getResults() {
		return results;
	}

	public void setResults(ArrayList<AppsChildBean> results) {
		this.results = results;
	}
}
