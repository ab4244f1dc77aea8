/*
 * Checks whether this app's FennelinAccessibilityService is enabled in secure settings, and offers
 * a one-time prompt to turn on automatic install and uninstall. showAutuDalog reads two
 * SharedPreferences flags. It shows the dialog only while is_first_click is unset, the service is
 * off and silent install is off. It then records is_first_click so that later calls show nothing.
 */
package com.fennelin.androidhelper.business.accessibilityservice;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.fennelin.androidhelper.business.main.activity.AutoInstallActivity;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;

public class AccessibilityUtil {
	/**
	 * 检查自动安装与卸载服务是否启动成功
	 * 
	 * @param mContext
	 * @return
	 */
	public static boolean isAccessibilitySettingsOn(Context mContext) {
		// Stays 0 when the setting is absent, which makes the method return false.
		int accessibilityEnabled = 0;
		// Entries in ENABLED_ACCESSIBILITY_SERVICES take the form package/class, so the match uses
		// the package name plus the canonical class name, ignoring case.
		final String service = mContext.getPackageName() + "/"
				+ FennelinAccessibilityService.class.getCanonicalName();
		try {
			accessibilityEnabled = Settings.Secure.getInt(mContext
					.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
		} catch (Settings.SettingNotFoundException e) {
		}
		final TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');
		if (accessibilityEnabled == 1) {
			final String settingValue = Settings.Secure.getString(mContext
					.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				// The setting holds a colon-separated list, and each entry is compared until one
				// matches.
				while (mStringColonSplitter.hasNext()) {
					final String accessibilityService = mStringColonSplitter
							.next();
					if (accessibilityService.equalsIgnoreCase(service)) {
						return true;
					}
				}
			}
		}

		return false;

	}

	public static void showAutuDalog(final Context context) {

		boolean is_first_click = (Boolean) SharedPreferencesUtils.get(context,
				"is_first_click", false);
		boolean open = (Boolean) SharedPreferencesUtils.get(context,
				"silent_install_on", false);
		if (!is_first_click && !AccessibilityUtil.isAccessibilitySettingsOn(context) && !open) {
			AlertDialogUtils dialog = new AlertDialogUtils(context);
			dialog.setText("\u5f00\u542f\u81ea\u52a8\u5b89\u88c5\u4e0e\u5378\u8f7d",
					"\u5b89\u88c5\u548c\u5378\u8f7d\u65f6\u65e0\u9700\u9891\u7e41\u70b9\u51fb\u4e0b\u4e00\u6b65",
					"\u6682\u4e0d",
					"\u7acb\u5373\u5f00\u542f");
			dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

				@Override
				public void onLeft() {

				}

				@Override
				public void onRight() {
					// The right button stores automatic_install_on before opening
					// AutoInstallActivity. The left button and cancel do nothing.
					SharedPreferencesUtils.put(context,
							"automatic_install_on", true);
					AutoInstallActivity.stacActivity(context);

				}

				@Override
				public void onCancel() {

				}
			});
			dialog.show();

		}
		
		  // Runs whether or not the dialog was shown, so the prompt appears at most once while the
		  // stored preferences last.
		  if(!is_first_click){
              SharedPreferencesUtils.put(context,
                      "is_first_click", true);
          }
	}
}
