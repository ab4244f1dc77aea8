/*
 * Adds owning app name, package and folder content size to a leftover directory record.
 */
package com.fennelin.amlib.file.data;

/**
 * 残留文件信息类
 *
 */
public class FileUninstallRemainBean extends FileBean {

	public String appName;
    public String appPackageName;
    public long appCacheFolderContentsize;

}
