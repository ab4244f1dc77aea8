// Stand-in for the Umeng push SDK (com.umeng.message), written from the app's calls.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.k;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push entry point. There is no push server behind the stand-in: it keeps the handlers set
 * on it, and deliver/click play the push service's part, so a message reaches them.
 */
public class PushAgent {
	private static final String PREFS = "umeng_push";
	private static final String KEY_ALIAS = "alias";
	private static PushAgent sInstance;

	private Context mContext;
	private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler mNotificationClickHandler = new UmengNotificationClickHandler();
	private boolean mEnabled;
	private boolean mAppStarted;
	private boolean mMergeNotification = true;
	private int mNotificationId;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		// one agent per application (a test host may start several in one JVM)
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/**
	 * The stub only sets a flag, while the real SDK's enable() registers the device with the Umeng
	 * push service.
	 */
	public void enable() {
		mEnabled = true;
	}

	public void onAppStart() {
		mAppStarted = true;
	}

	/**
	 * true: a new notification replaces the previous one; false: each one is shown on its own.
	 */
	public void setMergeNotificaiton(boolean merge) {
		mMergeNotification = merge;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mNotificationClickHandler = handler;
	}

	/**
	 * Keeps the alias under its type, in the app's preferences.
	 */
	public void addAlias(String alias, String type) throws k.e, JSONException {
		SharedPreferences sp = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		JSONObject aliases = new JSONObject(sp.getString(KEY_ALIAS, "{}"));
		aliases.put(type, alias);
		sp.edit().putString(KEY_ALIAS, aliases.toString()).commit();
	}

	/**
	 * Delivers a message as the push service would: a message without a title is a custom
	 * message and goes to dealWithCustomMessage; any other is shown as the notification that
	 * getNotification builds (none when it returns null or a notification without content).
	 */
	public void deliver(UMessage msg) {
		if (msg.title == null) {
			mMessageHandler.dealWithCustomMessage(mContext, msg);
			return;
		}
		Notification notification = mMessageHandler.getNotification(mContext, msg);
		if (notification != null && notification.contentView != null) {
			if (!mMergeNotification) {
				mNotificationId++;
			}
			NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.notify(mNotificationId, notification);
		}
	}

	/**
	 * The user opened the notification of a message.
	 */
	public void click(UMessage msg) {
		mNotificationClickHandler.dealWithCustomAction(mContext, msg);
	}
}
