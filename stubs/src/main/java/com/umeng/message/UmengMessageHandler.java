// Stand-in for the Umeng push SDK (com.umeng.message), written from the app's calls.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

import java.io.File;

/**
 * Receives the messages PushAgent delivers. The app overrides it to handle custom messages and
 * to build its own notification.
 */
public class UmengMessageHandler {

	/**
	 * A custom (pass-through) message.
	 */
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/**
	 * The notification to show for a message, or null to show none. The stand-in has no
	 * notification layout of its own, so only an app's override builds one.
	 */
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}

	/**
	 * The large icon, when msg.largeIcon names an image file on the device; otherwise null.
	 */
	public Bitmap getLargeIcon(Context context, UMessage msg) {
		if (TextUtils.isEmpty(msg.largeIcon) || !new File(msg.largeIcon).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(msg.largeIcon);
	}

	/**
	 * The app's own icon.
	 */
	public int getSmallIconId(Context context, UMessage msg) {
		return context.getApplicationInfo().icon;
	}
}
