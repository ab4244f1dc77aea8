/*
 * Single-method callback that receives the AppsChildBean of a clicked entry.
 */
package com.fennelin.androidhelper.infrastructure.net.download.holder;

import com.fennelin.androidhelper.business.main.bean.AppsChildBean;

public interface ViewOnClick {
	
	public void onClickDown(AppsChildBean appsChild);
}
