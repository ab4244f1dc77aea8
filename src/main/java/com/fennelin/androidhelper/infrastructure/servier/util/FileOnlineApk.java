package com.fennelin.androidhelper.infrastructure.servier.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The online (offline-channel) edition's hand-over of the app the user came for: the sign of
 * that app, kept as text in AndroidHelperOnline/sign.txt on the SD card. The channel drops the
 * file there, or hands the sign to OnlineServer, which writes it. MainHelperActivity reads it
 * once, at the first start, and downloads that app.
 */
public class FileOnlineApk {
	private static final String TAG = "FileOnlineApk";

	private static File signFile() {
		return new File(Environment.getExternalStorageDirectory(), "AndroidHelperOnline/sign.txt");
	}

	/**
	 * The handed-over app sign, or null when there is none.
	 */
	public static String findOnlineApkSign() {
		// Only the first line counts, trimmed. An empty file gives null, and a blank first line
		// gives "".
		File file = signFile();
		if (!file.isFile()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line = reader.readLine();
			return line == null ? null : line.trim();
		} catch (IOException e) {
			Log.e(TAG, "cannot read " + file, e);
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Overwrites the whole file with the sign and no trailing newline. Reading takes only the
	 * first line, so a sign containing a newline comes back cut at it.
	 */
	public static void saveOnlineApkSign(String sign) throws IOException {
		File file = signFile();
		// The result of mkdirs is not checked. If the directory is still missing, FileOutputStream
		// throws FileNotFoundException, which is an IOException.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(sign.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
