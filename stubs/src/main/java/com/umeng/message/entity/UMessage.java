// Stand-in for the Umeng push SDK (com.umeng.message), written from the app's calls.
package com.umeng.message.entity;

import java.util.Map;

/**
 * One push message. A message without a title is a custom (pass-through) message; one with a
 * title is shown as a notification.
 */
public class UMessage {
	public String title;
	public String text;
	public String custom;
	public String largeIcon;
	public Map<String, String> extra;
}
