// Stand-in for the Tencent weibo SDK's Base64 tool, written from the app's calls (AESUtil).
package com.tencent.weibo.sdk.android.component.sso.tools;

public class Base64 {

	public String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.NO_WRAP);
	}
}
