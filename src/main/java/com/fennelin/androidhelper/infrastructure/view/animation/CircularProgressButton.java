package com.fennelin.androidhelper.infrastructure.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the install rows whose shape is morphed into a progress circle by
 * AppsAnimationManager through MorphingAnimation.
 */
public class CircularProgressButton extends Button {

	public CircularProgressButton(Context context) {
		super(context);
	}

	/**
	 * Needed when the button is inflated from a layout file.
	 */
	public CircularProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
