package com.fennelin.androidhelper.goldmall.plugin.utils;

/**
 * Button callbacks of AlertDialogUtils.
 */
public interface AlertDialogUtilsListener {

	/** The left button. */
	void onLeft();

	/** The right button. */
	void onRight();

	/** The dialog was closed without a button (Back or outside touch). */
	void onCancel();
}
