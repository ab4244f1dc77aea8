package com.fennelin.androidhelper.goldmall.plugin.utils;

public class FennelinPluginConstants {
	/**
	 * Key handed to AESUtil.signAndAES by FennelinCommonNetData. signAndAES ignores the key it is
	 * given, so this is only a placeholder.
	 */
	public static final String passKey = "fennelin_plugin_pass_key";
}
