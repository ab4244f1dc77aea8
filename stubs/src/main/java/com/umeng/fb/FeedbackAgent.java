// Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls.
package com.umeng.fb;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the feedback module. The user's contact is kept in the preferences
 * "umeng_feedback" under "contact", where Conversation reads it for every sync.
 */
public class FeedbackAgent {
	private static final String PREFS = "umeng_feedback";
	/** One conversation per process (per application), shared by every agent and by FeedbackPush. */
	private static Conversation sDefaultConversation;
	private static Context sConversationContext;
	private static boolean sFeedbackPushOpened;

	private final Context mContext;

	public FeedbackAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public void openFeedbackPush() {
		sFeedbackPushOpened = true;
	}

	public Conversation getDefaultConversation() {
		synchronized (FeedbackAgent.class) {
			if (sDefaultConversation == null || sConversationContext != mContext) {
				sDefaultConversation = new Conversation(mContext);
				sConversationContext = mContext;
			}
			return sDefaultConversation;
		}
	}

	/**
	 * Syncs the default conversation. Call it on the main thread.
	 */
	public void sync() {
		getDefaultConversation().sync(null);
	}

	/**
	 * The stored user info, or null when none was set.
	 */
	public UserInfo getUserInfo() {
		String stored = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("contact", null);
		if (stored == null) {
			return null;
		}
		Map<String, String> contact = new HashMap<String, String>();
		try {
			JSONObject o = new JSONObject(stored);
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				contact.put(key, o.getString(key));
			}
		} catch (JSONException e) {
			return null;
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setContact(contact);
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		Map<String, String> contact = userInfo.getContact();
		JSONObject o = contact == null ? new JSONObject() : new JSONObject(contact);
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("contact", o.toString()).commit();
	}

	/**
	 * Sends the stored user info to the backend: it goes with a sync of the default
	 * conversation, started on the main thread (this may be called on any thread).
	 */
	public void updateUserInfo() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				sync();
			}
		});
	}
}
