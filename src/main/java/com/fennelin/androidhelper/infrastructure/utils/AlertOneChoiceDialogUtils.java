package com.fennelin.androidhelper.infrastructure.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 兑换记录页的“客服”对话框：客服联系方式和一个“知道了”按钮
 */
public class AlertOneChoiceDialogUtils {

	private AlertDialog dialog;

	public AlertOneChoiceDialogUtils(Context context) {
		// Built once in the constructor, so show can be called again on the same dialog. The null
		// listener just dismisses it on tap.
		dialog = new AlertDialog.Builder(context)
				.setTitle("客服")
				.setMessage("如对兑换有疑问，请加入官方QQ群联系客服\nQQ:100000000")
				.setPositiveButton("知道了", null)
				.create();
	}

	public void show() {
		dialog.show();
	}
}
