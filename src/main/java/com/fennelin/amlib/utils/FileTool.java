package com.fennelin.amlib.utils;

import com.fennelin.amlib.file.data.FileBean;

import java.io.File;
import java.util.List;

/**
 * 文件删除与大小统计工具类
 */
public class FileTool {

	/**
	 * 删除列表中每一项的文件或目录
	 */
	public static void clearFile(List<FileBean> files) {
		for (FileBean bean : files) {
			deleteFile(bean.filePath);
		}
	}

	/**
	 * 删除文件；是目录时连同其中内容一起删除
	 */
	public static void deleteFile(String path) {
		deleteFile(new File(path));
	}

	/**
	 * Children are deleted first because File.delete removes a directory only when it is empty.
	 */
	private static void deleteFile(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 目录下所有文件的大小之和(字节)；是文件时为文件本身大小
	 */
	public static long getFolderContentSize(File file) {
		// A missing path is not a directory, and length() gives 0 for it, so it adds nothing.
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderContentSize(child);
			}
		}
		return size;
	}

}
