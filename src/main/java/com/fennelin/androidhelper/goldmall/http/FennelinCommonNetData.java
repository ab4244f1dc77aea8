/*
 * Builds the request argument. It wraps a caller's JSON body with a head that holds a timestamp
 * flow code and a fixed sign value. It then passes the whole object's text and
 * FennelinPluginConstants.passKey to AESUtil.signAndAES and returns that call's result.
 */
package com.fennelin.androidhelper.goldmall.http;

import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.goldmall.plugin.utils.FennelinPluginConstants;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class FennelinCommonNetData {
	public static String combRequestData(JSONObject jsonBody) {
		JSONObject jsonHead = new JSONObject();
		JSONObject jsonMain = new JSONObject();
		try {
			// flowCode is the current time in epoch milliseconds, so two calls in the same
			// millisecond get the same value.
			jsonHead.put("flowCode", new Date().getTime());
			jsonHead.put("sign", "qqq");
			jsonMain.put("head", jsonHead);
			jsonMain.put("body", jsonBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String arg = AESUtil.signAndAES(jsonMain.toString(),
				FennelinPluginConstants.passKey);
		return arg;
	}
}
