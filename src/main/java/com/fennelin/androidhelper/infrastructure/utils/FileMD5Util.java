package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 计算文件的MD5（32位小写）
 */
public class FileMD5Util {

	/**
	 * 已安装应用的安装包文件的MD5；未安装或读取失败时返回空串
	 */
	public static String getFileMD5ByPackage(Context context, String packageName) {
		try {
			// sourceDir is the base APK only; split APK files are not included in the hash.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
			return getFileMD5(new File(info.sourceDir));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getFileMD5(File file) {
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				// %02x keeps the leading zero, so each byte gives two characters and 16 bytes give
				// 32.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
