// Stand-in for the Umeng social SDK (com.umeng.socialize.utils), written from the app's calls.
package com.umeng.socialize.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

	/**
	 * The image in the file, or null when the file is missing or not an image.
	 */
	public static Bitmap getBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
