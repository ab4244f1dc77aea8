// Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls.
package com.umeng.fb.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the push messages of the feedback module. A feedback message is a custom message
 * whose JSON has a "feedback" field: it makes the default conversation sync, and when that
 * brings developer replies and init asked for it, a notification opens the conversation
 * activity.
 */
public class FeedbackPush {
	private static final int NOTIFICATION_ID = 0x0fb;
	private static FeedbackPush sInstance;

	private final Context mContext;
	private Class<?> mConversationActivity;
	private boolean mShowNotification;

	private FeedbackPush(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized FeedbackPush getInstance(Context context) {
		// one per application (a test host may start several in one JVM)
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new FeedbackPush(context);
		}
		return sInstance;
	}

	public void init(Class<?> conversationActivity, boolean showNotification) {
		mConversationActivity = conversationActivity;
		mShowNotification = showNotification;
	}

	/**
	 * Returns whether the message was a feedback message (and takes it if so).
	 */
	public boolean dealFBMessage(FBMessage message) {
		try {
			if (message.custom == null || !new JSONObject(message.custom).has("feedback")) {
				return false;
			}
		} catch (JSONException e) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new FeedbackAgent(mContext).getDefaultConversation().sync(new SyncListener() {
					@Override
					public void onSendUserReply(List<Reply> replyList) {
					}

					@Override
					public void onReceiveDevReply(List<Reply> replyList) {
						if (replyList != null && replyList.size() > 0 && mShowNotification
								&& mConversationActivity != null) {
							showNotification(replyList.get(replyList.size() - 1).content);
						}
					}
				});
			}
		});
		return true;
	}

	private void showNotification(String text) {
		Intent intent = new Intent(mContext, mConversationActivity);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification notification = new Notification.Builder(mContext)
				.setSmallIcon(mContext.getApplicationInfo().icon)
				.setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
				.setContentText(text)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, notification);
	}
}
