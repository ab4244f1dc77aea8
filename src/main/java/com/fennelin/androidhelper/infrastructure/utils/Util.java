package com.fennelin.androidhelper.infrastructure.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class Util {

	/**
	 * 屏幕高度（像素）
	 */
	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm from the default display of this activity's window manager, so the activity
		// must be attached.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
