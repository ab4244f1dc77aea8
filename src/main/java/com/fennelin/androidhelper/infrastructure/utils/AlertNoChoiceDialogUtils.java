package com.fennelin.androidhelper.infrastructure.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 只展示说明文字、没有按钮的对话框，点外部或返回键关闭
 */
public class AlertNoChoiceDialogUtils {

	private AlertDialog.Builder builder;

	public AlertNoChoiceDialogUtils(Context context) {
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
	}

	/**
	 * 标题和三行说明
	 */
	public void setText(String title, String one, String two, String three) {
		builder.setTitle(title);
		// Lines are joined with newlines, for example ("a","b","c") gives "a\nb\nc". A null part
		// prints as "null".
		builder.setMessage(one + "\n" + two + "\n" + three);
	}

	public void show() {
		// Each show builds a fresh dialog from the same builder, so it reflects the latest
		// setText.
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
