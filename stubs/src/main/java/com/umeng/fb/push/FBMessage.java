// Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls.
package com.umeng.fb.push;

/**
 * The custom string of a push message, handed to FeedbackPush.
 */
public class FBMessage {
	final String custom;

	public FBMessage(String custom) {
		this.custom = custom;
	}
}
