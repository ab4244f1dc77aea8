package com.fennelin.androidhelper.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 启动页图片的保存与读取，目录为StorageUtils.SPLASH_LOADING_IMG
 */
public class FileUtils {

	/**
	 * 把启动页图片以PNG存到启动页目录下
	 */
	public static boolean saveSplashFile(Bitmap bitmap, String fileName) {
		File dir = new File(StorageUtils.SPLASH_LOADING_IMG);
		if (!dir.exists()) {
			// The result of mkdirs is not checked. A failure shows up as an IOException below and
			// returns false.
			dir.mkdirs();
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(new File(dir, fileName)));
			// The result of compress is ignored, so true only means no IOException was thrown.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取已保存的启动页图片，没有时返回null
	 */
	public static Drawable getSplashBitmap() {
		// The path is built by plain concatenation, so SPLASH_LOADING_IMG must end with a
		// separator. The file is found only if it was saved under SPLASH_LOADING_IMG_NAME.
		File file = new File(StorageUtils.SPLASH_LOADING_IMG + StorageUtils.SPLASH_LOADING_IMG_NAME);
		if (!file.isFile()) {
			return null;
		}
		return Drawable.createFromPath(file.getAbsolutePath());
	}
}
