/*
 * Public-field holder grouping an app name, a package name, a long size and a list of FileBean
 * entries.
 */
package com.fennelin.amlib.utils;

import com.fennelin.amlib.file.data.FileBean;

import java.util.List;

public class FileUninstallRemainAdapterBean {
	public String appName;
	public String appPackageName;
	public long appCacheFolderContentsize;
	public List<FileBean> files;
}
