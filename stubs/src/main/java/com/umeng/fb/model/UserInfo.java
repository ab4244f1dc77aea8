// Stand-in for the Umeng feedback SDK (com.umeng.fb), written from the app's calls.
package com.umeng.fb.model;

import java.util.Map;

/**
 * The user's contact details, sent with every sync.
 */
public class UserInfo {
	private Map<String, String> contact;

	public Map<String, String> getContact() {
		return contact;
	}

	public void setContact(Map<String, String> contact) {
		this.contact = contact;
	}
}
