package com.fennelin.androidhelper.goldmall.plugin.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.fennelin.androidhelper.R;

/**
 * Two-button dialog: text set by setText, answers through AlertDialogUtilsListener. The right
 * button is drawn in the main colour and the left one in grey, unless setExchangeButtonColor
 * swaps them.
 */
public class AlertDialogUtils {
	private Context mContext;
	private String mTitle;
	private CharSequence mContent;
	private String mLeftText;
	private String mRightText;
	private boolean mExchangeButtonColor;
	private AlertDialogUtilsListener mListener;

	public AlertDialogUtils(Context context) {
		mContext = context;
	}

	/**
	 * @param title   main text
	 * @param content second text under it; null or empty for none
	 * @param left    left button text
	 * @param right   right button text
	 */
	public void setText(String title, CharSequence content, String left, String right) {
		mTitle = title;
		mContent = content;
		mLeftText = left;
		mRightText = right;
	}

	public void setExchangeButtonColor(boolean exchange) {
		mExchangeButtonColor = exchange;
	}

	public void setAlertDialogUtilsListener(AlertDialogUtilsListener listener) {
		mListener = listener;
	}

	public void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Without content the title goes in as the message, so the dialog shows one text and no
		// title bar.
		if (TextUtils.isEmpty(mContent)) {
			builder.setMessage(mTitle);
		} else {
			builder.setTitle(mTitle);
			builder.setMessage(mContent);
		}
		// The left button is the dialog's negative button and the right one its positive button.
		builder.setNegativeButton(mLeftText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null) {
					mListener.onLeft();
				}
			}
		});
		builder.setPositiveButton(mRightText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mListener != null) {
					mListener.onRight();
				}
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onCancel();
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// Colours are set after show() because getButton returns null until the dialog has been
		// created.
		int mainColor = mContext.getResources().getColor(R.color.common_main_color);
		int grayColor = mContext.getResources().getColor(R.color.common_middle_dark_gray);
		// Default: left grey, right main colour; setExchangeButtonColor(true) swaps them.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mExchangeButtonColor ? mainColor : grayColor);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mExchangeButtonColor ? grayColor : mainColor);
	}
}
