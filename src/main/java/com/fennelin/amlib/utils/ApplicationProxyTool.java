/*
 * Static holder for one Context: setContext must run before any getContext caller, or those
 * callers get null.
 */
package com.fennelin.amlib.utils;

import android.content.Context;
import android.util.Log;

/**
 * 用于在其他类中可以不用传Application而获得context
 * 
 */
public class ApplicationProxyTool {

	private static Context mApplicationContext;

	/**
	 * Logs at verbose level only whether a context is set, not the context itself.
	 */
	public static Context getContext() {
		Log.v("zyzyzy", "mApplicationContext:" + (mApplicationContext!=null));
		return mApplicationContext;
	}

	public static void setContext(Context context) {
		mApplicationContext = context;
	}

}
