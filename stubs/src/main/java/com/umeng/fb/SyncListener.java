// Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

/**
 * Result of Conversation.sync, called on the main thread. Both lists are null when the exchange
 * failed.
 */
public interface SyncListener {

	/** The user replies the backend took in this sync. */
	void onSendUserReply(List<Reply> replyList);

	/** The developer replies that arrived in this sync (already added to the conversation). */
	void onReceiveDevReply(List<Reply> replyList);
}
