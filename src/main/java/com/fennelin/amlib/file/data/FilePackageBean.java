/*
 * Adds the parsed app label, package name and install status to an apk record.
 */
package com.fennelin.amlib.file.data;

/**
 * 安装包文件信息类
 *
 */
public class FilePackageBean extends FileBean {

    public String appName;
    public String packagename;
    public FilePackageStatus status;

}
