// Stand-in for the Umeng push SDK (com.umeng.message), written from the app's calls.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device token. It is generated once and kept in the app's preferences.
 */
public class UmengRegistrar {
	private static final String PREFS = "umeng_push";
	private static final String KEY_TOKEN = "device_token";

	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String token = sp.getString(KEY_TOKEN, null);
		if (token == null) {
			// The stub makes a random local token, while the real SDK's token is issued by Umeng's
			// push service at registration.
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY_TOKEN, token).commit();
		}
		return token;
	}
}
