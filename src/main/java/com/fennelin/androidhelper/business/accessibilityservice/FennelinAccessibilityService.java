package com.fennelin.androidhelper.business.accessibilityservice;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 自动安装与卸载服务: 自动安装开关打开时, 点击系统安装器/卸载器界面上的按钮
 */
public class FennelinAccessibilityService extends AccessibilityService {

	private static final int TYPE_INSTALL = 2;
	private static final int TYPE_UNINSTALL = 3;

	/**
	 * Set by this app just before it opens the system installer (2) or uninstaller (3), so the
	 * service knows which buttons to press.
	 */
	public static int INVOKE_TYPE = 0;

	private static final String[] INSTALL_TEXTS = { "下一步", "安装", "完成" };
	private static final String[] UNINSTALL_TEXTS = { "确定", "卸载" };

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// The switch is read on every event, so turning it off takes effect at once.
		boolean autoInstallOn = (Boolean) SharedPreferencesUtils.get(this, "automatic_install_on", false);
		if (!autoInstallOn || event.getPackageName() == null
				|| !event.getPackageName().toString().contains("packageinstaller")) {
			return;
		}
		AccessibilityNodeInfo root = getRootInActiveWindow();
		if (root == null) {
			return;
		}
		// INVOKE_TYPE 0, or any other value, clicks nothing.
		if (INVOKE_TYPE == TYPE_INSTALL) {
			clickByTexts(root, INSTALL_TEXTS);
		} else if (INVOKE_TYPE == TYPE_UNINSTALL) {
			clickByTexts(root, UNINSTALL_TEXTS);
		}
	}

	/**
	 * Clicks every enabled, clickable node whose text is exactly one of the texts.
	 */
	private void clickByTexts(AccessibilityNodeInfo root, String[] texts) {
		for (String text : texts) {
			List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
			for (AccessibilityNodeInfo node : nodes) {
				if (node.isEnabled() && node.isClickable() && node.getText() != null
						&& text.equals(node.getText().toString())) {
					node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
				}
			}
		}
	}

	@Override
	public void onInterrupt() {
	}

}
