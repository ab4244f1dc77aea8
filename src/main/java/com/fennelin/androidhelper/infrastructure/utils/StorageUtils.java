/*
 * Resolves a storage root once, during class initialization, using
 * MyApplication.getContextObject(). It derives the download, managed-apk, splash and wallpaper
 * directories from that root. It also offers checks on external storage state and free space, a
 * recursive delete, local image loading and byte-size formatting. A scan of the mount output for
 * extSdCard mount points is included as well.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.fennelin.amlib.utils.SdCardTool;
import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
	/**
	 * SD卡根目录
	 */
	private static String SDCARD_ROOT;

	/**
	 * 下载文件存储目录
	 */
	public static final String FILE_ROOT;

	/**
	 * 管理入库的apk文件位置
	 */
	public static final String LOCAL_FILE_ROOT;

	/**
	 * SD卡最小存储量
	 */
	private static final long LOW_STORAGE_THRESHOLD = 10 * 1024 * 1024;

	public static final String SPLASH_LOADING_IMG_NAME = "splashLoadImg.png";
	public static final String SPLASH_LOADING_IMG;
	public static final String WALLPAPER_IMG;

	static {
		// 依次尝试可写的存储路径，都不可用时退回默认SD卡路径
		String path = SdCardTool.getStoragePath(MyApplication.getContextObject(), false);
		// Tries SdCardTool.getStoragePath with false, then with true, and uses getNormalSDCardPath
		// only when both give an empty or non-writable path. That last fallback is not checked for
		// writability.
		if (TextUtils.isEmpty(path) || !SdCardTool.checkFsWritable(path)) {
			path = SdCardTool.getStoragePath(MyApplication.getContextObject(), true);
			if (TextUtils.isEmpty(path) || !SdCardTool.checkFsWritable(path)) {
				path = SdCardTool.getNormalSDCardPath();
			}
		}
		// Every derived path hangs off this root plus a slash; for example, a root of /storage/x
		// gives /storage/x/download.
		SDCARD_ROOT = path + "/";
		FILE_ROOT = SDCARD_ROOT + "download";
		LOCAL_FILE_ROOT = SDCARD_ROOT + "easouclient/newDownloadsFiles";
		SPLASH_LOADING_IMG = SDCARD_ROOT + "AndroidHelperSplash/";
		WALLPAPER_IMG = SDCARD_ROOT + "AndroidHelperWallaper/";
		/**
		 * 创建闪屏文件夹
		 */
		File fileSplash = new File(SPLASH_LOADING_IMG);
		// Only the splash folder is created here, and mkdir creates just the last path level. The
		// download folder is created by mkdir() below.
		if (!fileSplash.exists()) {
			fileSplash.mkdir();
		}
	}

	/**
	 * 判断SDCard是否可用
	 * 
	 * @return
	 */
	public static boolean isSdCardWrittenable() {
		// Same test as isSDCardPresent: true only when the external storage state is
		// MEDIA_MOUNTED.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 储存卡空间大小
	 * 
	 * @return
	 */
	public static long getAvailableStorage() {

		String storageDirectory = Environment.getExternalStorageDirectory().toString();
		long size = 0L;
		try {
			StatFs stat = new StatFs(storageDirectory);
			// The cast to long before multiplying keeps large volumes from overflowing int. Any
			// RuntimeException from StatFs leaves the size at 0.
			size = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
		} catch (RuntimeException ex) {
		}
		return size;
	}

	/**
	 * 检查SDCard是否有足够的存储量
	 * 
	 * @return
	 */
	public static boolean checkAvailableStorage() {
		long storage = StorageUtils.getAvailableStorage();
		// The threshold is 10 * 1024 * 1024 = 10485760 bytes. A failed size query returns 0 and so
		// counts as too little space.
		if (storage < LOW_STORAGE_THRESHOLD) {
			return false;
		}
		return true;
	}

	/**
	 * 判断SDCard是否存在
	 * 
	 * @return
	 */
	public static boolean isSDCardPresent() {
		return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Creates the download directory on disk.
	 * 
	 * @throws IOException
	 * */
	public static void mkdir() throws IOException {
		File dir = new File(FILE_ROOT);
		// A plain file at this path fails isDirectory, so mkdir is tried; mkdir's boolean result
		// is not checked.
		if (!dir.exists() || !dir.isDirectory()) {
			dir.mkdir();
		}
	}

	/**
	 * 加载本地图片
	 * 
	 * @param url
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Stays null when the file cannot be opened.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			// The stream is closed after decoding. Unreadable image data gives a null bitmap, not an
			// exception.
			try {
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static String size(long size) {
		String str = "";
		// Picks the largest unit with a whole count of at least one. For example, 1572864 gives
		// "1.50MB", 2048 gives "2KB" by integer division, and 500 gives "500B".
		if (size / (1024 * 1024) > 0) {
			float tmpSize = (float) (size) / (float) (1024 * 1024);
			DecimalFormat df = new DecimalFormat("#.00");
			str = df.format(tmpSize) + "MB";
		} else if (size / 1024 > 0) {
			str = (size / (1024)) + "KB";
		} else
			str = size + "B";
		return str;
	}

	public static String speed(long size) {
		String str = "";
		// Uses the same thresholds and arithmetic as size() but with each label one unit higher;
		// for example, 2048 gives "2MB".
		if (size / (1024 * 1024) > 0) {
			float tmpSize = (float) (size) / (float) (1024 * 1024);
			DecimalFormat df = new DecimalFormat("#.00");
			str = df.format(tmpSize) + "GB";
		} else if (size / 1024 > 0) {
			str = (size / (1024)) + "MB";
		} else
			str = size + "KB";
		return str;
	}

	/**
	 * 删除文件和文件夹
	 * 
	 * @param path
	 * @return
	 */
	public static boolean delete(File path) {
		// A missing path returns false. Otherwise the result is true only if every child and the
		// path itself were deleted, and &= lets deletion continue past a failure.
		boolean result = true;
		if (path.exists()) {
			if (path.isDirectory()) {
				for (File child : path.listFiles()) {
					result &= delete(child);
				}
				// Children are removed first so the directory is empty when it is deleted. The
				// isFile check after this is false for a deleted directory.
				result &= path.delete(); // Delete empty directory.
			}
			if (path.isFile()) {
				result &= path.delete();
			}
		} else {
			result = false;
		}
		return result;
	}
	
	
	/**
	 * 获取挂载点中包含extSdCard的SD卡路径
	 * @return
	 */
	public static List<String> getExtSDCardPath() {
		List<String> lResult = new ArrayList<String>();
		try {
			// Keeps the second space-separated field of each mount line containing extSdCard, when
			// that field is an existing directory. For example, "dev /mnt/extSdCard vfat" gives
			// /mnt/extSdCard.
			Process proc = Runtime.getRuntime().exec("mount");// 去取本地挂载然后进行判断
			InputStream is = proc.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ((line = br.readLine()) != null) {
				if (line.contains("extSdCard")) {
					String[] arr = line.split(" ");
					String path = arr[1];
					File file = new File(path);
					if (file.isDirectory()) {
						lResult.add(path);
					}
				}
			}
			isr.close();
		} catch (Exception e) {
		}
		// After any exception, including a matching line with fewer than two fields, the paths
		// collected so far are still returned.
		return lResult;
	}
}
