// Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls.
package com.umeng.fb.model;

/**
 * One message of a conversation. type is "user_reply" (written by the user) or "dev_reply"
 * (written by support).
 */
public class Reply {
	public String content;
	public String type;
	String replyId;
	long createdAt;
	/** A user reply the backend has taken. */
	boolean sent;
	/** A user reply whose sync is under way. */
	boolean sending;

	public Reply(String content, String replyId, String type, long createdAt) {
		this.content = content;
		this.replyId = replyId;
		this.type = type;
		this.createdAt = createdAt;
	}
}
