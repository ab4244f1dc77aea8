package com.fennelin.amlib.file.data;

/**
 * 安装包状态
 *
 */
public enum FilePackageStatus {
	install,     //已安装
	unInstall,   //未安装
	/**
	 * Declaration order is the ordinal order, so adding values in the middle shifts ordinals.
	 */
	invalid      //非法 --> 非apk文件或者解析失败
}
