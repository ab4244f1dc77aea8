package com.fennelin.androidhelper.infrastructure.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 参数签名：参数按键名排序拼成 k1=v1&k2=v2，末尾接上密钥，取MD5（32位小写）
 */
public class Md5SignUtil {

	public static String sign(Map<String, String> params, String key) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Keys are sorted by String order, case-sensitive, so uppercase comes before lowercase.
		// Example: {b=2, a=1} with key K hashes "a=1&b=2K". A null value is appended as "null".
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			if (i > 0) {
				sb.append("&");
			}
			sb.append(keys.get(i)).append("=").append(params.get(keys.get(i)));
		}
		sb.append(key);
		return md5(sb.toString());
	}

	private static String md5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// null only when MD5 or UTF-8 is unavailable.
			return null;
		}
	}
}
