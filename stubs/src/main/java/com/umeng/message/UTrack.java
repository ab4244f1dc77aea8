// Stand-in for the Umeng push SDK (com.umeng.message), written from the app's calls.
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Message statistics. The stand-in has no push server to report to, so a click is only logged.
 */
public class UTrack {
	private static UTrack sInstance;

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UTrack();
		}
		return sInstance;
	}

	public void trackMsgClick(UMessage msg) {
		Log.i("UTrack", "msg click: " + msg.custom);
	}
}
