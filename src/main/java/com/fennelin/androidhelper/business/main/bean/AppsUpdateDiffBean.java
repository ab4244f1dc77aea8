package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 增量升级信息返回JSON
 */
public class AppsUpdateDiffBean implements Serializable {

	/**
	 * Null until set, and there is no status field beside it.
	 */
	public List<AppsUpdateDIffChildBean> results;
}
