package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Screenshot view of the app detail page; its width follows the screenshot's aspect ratio at the
 * height the layout gives it.
 */
public class AppDetailWidthAdaptiveImageView extends WidthAdaptiveImageView {

	/**
	 * One constructor for creating the view in code, and one for inflating it from an XML layout.
	 */
	public AppDetailWidthAdaptiveImageView(Context context) {
		super(context);
	}

	public AppDetailWidthAdaptiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
