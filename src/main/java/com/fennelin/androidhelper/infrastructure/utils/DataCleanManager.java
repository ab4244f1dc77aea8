package com.fennelin.androidhelper.infrastructure.utils;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.io.File;

/**
 * 清除缓存：删除缓存目录下的文件
 */
public class DataCleanManager {

	/**
	 * 删除文件；是目录时删除其下全部内容，目录本身保留
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are emptied first because File.delete fails on a non-empty
					// directory. Failed deletes are ignored.
					deleteFile(child);
					child.delete();
				}
			}
		} else {
			file.delete();
		}
	}

	/**
	 * 删除本地缓存的应用图标（缓存目录下以包名命名的 .png 文件）
	 */
	public static void deleteLocalAppIcon() {
		File[] files = MyApplication.getContextObject().getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				// Removes every .png file directly in the cache directory, not only icons, and
				// does not go into subdirectories.
				if (f.isFile() && f.getName().endsWith(".png")) {
					f.delete();
				}
			}
		}
	}
}
