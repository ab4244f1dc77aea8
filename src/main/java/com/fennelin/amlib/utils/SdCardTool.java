package com.fennelin.amlib.utils;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * 存储卡路径工具类。内置存储卡为主共享存储，外置存储卡为可移除的存储卷。
 */
public class SdCardTool {

	/**
	 * 默认SD卡路径，即主共享存储的根目录
	 */
	public static String getNormalSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 内置存储卡路径
	 */
	public static String getInternalSdcardPath(Context context) {
		return getNormalSDCardPath();
	}

	/**
	 * 外置存储卡路径，没有可移除的存储卷时返回null
	 */
	public static String getExternalSdcardPath(Context context) {
		// Only the first removable volume is reported, even when several are present.
		return getStoragePath(context, true);
	}

	/**
	 * 外置存储卡是否已挂载
	 */
	public static boolean isExternalSdcardPathMounted(Context context) {
		String path = getExternalSdcardPath(context);
		if (path == null) {
			return false;
		}
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			// getVolumeState is hidden API, so it is reached by reflection.
			Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
			// The state string must equal MEDIA_MOUNTED, so a read-only mount counts as not
			// mounted.
			return Environment.MEDIA_MOUNTED.equals(getVolumeState.invoke(storageManager, path));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 获取第一个可移除(或不可移除)存储卷的路径，没有时返回null
	 *
	 * @param isRemovable true为外置存储卡，false为内置存储卡
	 */
	public static String getStoragePath(Context context, boolean isRemovable) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		try {
			// getVolumeList and StorageVolume.getPath are hidden API, so they are reached by
			// reflection.
			Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
			Object volumes = getVolumeList.invoke(storageManager);
			int length = Array.getLength(volumes);
			for (int i = 0; i < length; i++) {
				Object volume = Array.get(volumes, i);
				Method getPath = volume.getClass().getMethod("getPath");
				Method removable = volume.getClass().getMethod("isRemovable");
				// Volumes are checked in the order getVolumeList returns them, and the first one
				// whose removable flag matches wins.
				if (isRemovable == (Boolean) removable.invoke(volume)) {
					return (String) getPath.invoke(volume);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 目录是否可写，目录不存在时先创建
	 */
	public static boolean checkFsWritable(String dir) {
		File directory = new File(dir);
		if (!directory.isDirectory()) {
			// mkdirs also creates missing parents. If it fails, the directory cannot be written.
			if (!directory.mkdirs()) {
				return false;
			}
		}
		return directory.canWrite();
	}

}
