// Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.fb.SyncListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feedback conversation. It is kept on the device (preferences "umeng_feedback": "uid",
 * "replies", and "contact" written by FeedbackAgent) and exchanged with the backend by sync().
 *
 * Wire format: sync() sends one POST, Content-Type application/json, to
 * {string resource fennelin_url}/feedback/sync.json with
 *   {"uid":"<conversation id>","contact":{...},
 *    "replies":[{"content":"..","type":"user_reply","created_at":<ms>}]}
 * where replies holds the user replies not yet sent (may be empty) and contact the user's
 * contact map (an empty object when none is set). The backend answers HTTP 200 with
 *   {"replies":[{"content":"..","type":"dev_reply","created_at":<ms>}]}
 * holding the developer replies this conversation has not seen yet. Any other answer is a
 * failed sync; the user replies then stay unsent for the next one.
 */
public class Conversation {
	private static final String TAG = "Conversation";
	private static final String PREFS = "umeng_feedback";
	private static final String SYNC_PATH = "/feedback/sync.json";

	private final Context mContext;
	private final String mId;
	private final List<Reply> mReplyList = new ArrayList<Reply>();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Loads the conversation stored on the device; its id is made once.
	 */
	public Conversation(Context context) {
		mContext = context.getApplicationContext();
		SharedPreferences sp = prefs();
		String id = sp.getString("uid", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uid", id).commit();
		}
		mId = id;
		try {
			JSONArray replies = new JSONArray(sp.getString("replies", "[]"));
			for (int i = 0; i < replies.length(); i++) {
				JSONObject o = replies.getJSONObject(i);
				Reply reply = new Reply(o.optString("content"), o.optString("reply_id", null),
						o.optString("type"), o.optLong("created_at"));
				reply.sent = o.optBoolean("sent");
				mReplyList.add(reply);
			}
		} catch (JSONException e) {
			Log.e(TAG, "stored replies unreadable", e);
		}
	}

	public List<Reply> getReplyList() {
		return mReplyList;
	}

	public void addReply(Reply reply) {
		mReplyList.add(reply);
		save();
	}

	public void addUserReply(String content) {
		addReply(new Reply(content, UUID.randomUUID().toString(), "user_reply", System.currentTimeMillis()));
	}

	/**
	 * Sends the unsent user replies and fetches new developer replies on a background thread,
	 * then, on the main thread, adds the developer replies and calls the listener (may be null).
	 * Call it on the main thread.
	 */
	public void sync(final SyncListener listener) {
		final List<Reply> toSend = new ArrayList<Reply>();
		final String body;
		try {
			JSONArray replies = new JSONArray();
			for (Reply reply : mReplyList) {
				if ("user_reply".equals(reply.type) && !reply.sent && !reply.sending) {
					JSONObject o = new JSONObject();
					o.put("content", reply.content);
					o.put("type", reply.type);
					o.put("created_at", reply.createdAt);
					replies.put(o);
					toSend.add(reply);
				}
			}
			JSONObject request = new JSONObject();
			request.put("uid", mId);
			request.put("contact", new JSONObject(prefs().getString("contact", "{}")));
			request.put("replies", replies);
			body = request.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (Reply reply : toSend) {
			reply.sending = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Reply> received = null;
				try {
					received = parseReplies(post(body));
				} catch (Exception e) {
					Log.e(TAG, "feedback sync failed", e);
				}
				final List<Reply> devReplies = received;
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						for (Reply reply : toSend) {
							reply.sending = false;
							reply.sent = devReplies != null;
						}
						if (devReplies != null) {
							mReplyList.addAll(devReplies);
							save();
						}
						if (listener != null) {
							listener.onSendUserReply(devReplies == null ? null : toSend);
							listener.onReceiveDevReply(devReplies);
						}
					}
				});
			}
		}).start();
	}

	private String post(String body) throws IOException {
		int resId = mContext.getResources().getIdentifier("fennelin_url", "string", mContext.getPackageName());
		if (resId == 0) {
			throw new IOException("no fennelin_url string resource");
		}
		URL url = new URL(mContext.getString(resId) + SYNC_PATH);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static List<Reply> parseReplies(String response) throws JSONException {
		JSONArray replies = new JSONObject(response).getJSONArray("replies");
		List<Reply> list = new ArrayList<Reply>();
		for (int i = 0; i < replies.length(); i++) {
			JSONObject o = replies.getJSONObject(i);
			list.add(new Reply(o.getString("content"), null, o.getString("type"), o.optLong("created_at")));
		}
		return list;
	}

	private void save() {
		JSONArray replies = new JSONArray();
		try {
			for (Reply reply : mReplyList) {
				JSONObject o = new JSONObject();
				o.put("content", reply.content);
				o.put("reply_id", reply.replyId);
				o.put("type", reply.type);
				o.put("created_at", reply.createdAt);
				o.put("sent", reply.sent);
				replies.put(o);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs().edit().putString("replies", replies.toString()).commit();
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
