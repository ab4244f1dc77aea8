package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.fennelin.androidhelper.business.main.activity.BoostOneKeyShortcutActivity;

/**
 * 在桌面创建“一键加速”快捷方式，点击打开BoostOneKeyShortcutActivity
 */
public class BoostOneKeyShortcutUtils {

	private static final String SHORTCUT_ID = "boost_one_key";
	private static final String SHORTCUT_NAME = "一键加速";

	/**
	 * Android 8.0以下发送INSTALL_SHORTCUT广播（需com.android.launcher.permission.INSTALL_SHORTCUT权限），
	 * 8.0及以上向桌面请求固定快捷方式。桌面不支持时返回false
	 */
	public static boolean addMoreShortcut(Context context, int iconResId) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(context, BoostOneKeyShortcutActivity.class);
		// NEW_TASK lets the launcher start the activity from outside any task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, SHORTCUT_ID)
				.setShortLabel(SHORTCUT_NAME)
				.setIcon(IconCompat.createWithResource(context, iconResId))
				.setIntent(intent)
				.build();
		// The result says only whether the request could be made. On 8.0 and later the user can
		// still refuse in the launcher's dialog. With a null callback, the app is not told when
		// the shortcut is added.
		return ShortcutManagerCompat.requestPinShortcut(context, info, null);
	}
}
