/*
 * Receives each apk record, with its parsed status, as the scan finds it.
 */
package com.fennelin.amlib.file.interfaces;

import com.fennelin.amlib.file.data.FilePackageBean;

/**
 * 安装包更新类
 *
 */
public interface IFileOnPackageUpdateListener {

	public void onUpdate(FilePackageBean data);
	
}
