// Stand-in for the Umeng social SDK (com.umeng.socialize.utils), written from the app's calls.
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
