package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写。get/put按默认值或写入值的类型（String、Integer、Boolean、Float、Long）存取
 */
public class SharedPreferencesUtils {

	/**
	 * get/put 及 getProcess/putProcess 共用的文件名
	 */
	public static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object object) {
		// put and get always use the FILE_NAME file in private mode.
		put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
	}

	public static Object get(Context context, String key, Object defaultObject) {
		return get(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, defaultObject);
	}

	/**
	 * 跨进程写入（服务运行在其它进程时使用）
	 */
	@SuppressWarnings("deprecation")
	public static void putProcess(Context context, String key, Object object) {
		// Same file as put and get. MODE_MULTI_PROCESS reloads it, so writes made by another
		// process are seen.
		put(context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS), key, object);
	}

	/**
	 * 跨进程读取，每次都从文件重新加载
	 */
	@SuppressWarnings("deprecation")
	public static Object getProcess(Context context, String key, Object defaultObject) {
		return get(context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS), key, defaultObject);
	}

	public static boolean getBoolean(Context context, String fileName, String key, boolean defValue) {
		// The getBoolean, setBoolean, getString and setString methods use the fileName passed in,
		// not FILE_NAME.
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String fileName, String key, boolean value) {
		// commit writes synchronously and blocks the calling thread until the file is saved.
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	/**
	 * 没有该键时返回null
	 */
	public static String getString(Context context, String fileName, String key) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setString(Context context, String fileName, String key, String value) {
		context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private static void put(SharedPreferences sp, String key, Object object) {
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, including null, is stored as String.valueOf text, so null becomes
			// "null". It can be read back only as a String.
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	private static Object get(SharedPreferences sp, String key, Object defaultObject) {
		// The type of the default picks the getter. A stored value of a different type makes
		// SharedPreferences throw ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			// Example: put(ctx, "n", 5), then get(ctx, "n", 0) gives Integer 5, while get(ctx,
			// "n", 0L) throws ClassCastException.
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A null default, or one of another type, reads as a String with a null default.
		return sp.getString(key, null);
	}
}
