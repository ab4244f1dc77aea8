/*
 * Adds the detected extension type to a large file's basic record.
 */
package com.fennelin.amlib.file.data;

import com.fennelin.amlib.utils.FileExt;

/**
 * 大文件信息类
 *
 */
public class FileLargeBean extends FileBean {
	
	public FileExt.Ext ext;

}
