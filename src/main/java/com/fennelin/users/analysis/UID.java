package com.fennelin.users.analysis;

import java.util.UUID;

/**
 * 生成唯一id（32位十六进制）
 */
public class UID {

	public static String getUID() {
		// Removing the hyphens leaves the 32 hex digits of a random UUID.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
