package com.fennelin.androidhelper.infrastructure.view.animation;

import android.graphics.drawable.GradientDrawable;

/**
 * Wraps a GradientDrawable and keeps its stroke width and colour, which GradientDrawable only
 * takes together.
 */
public class StrokeGradientDrawable {
	private GradientDrawable mGradientDrawable;
	private int mStrokeWidth;
	private int mStrokeColor;

	public StrokeGradientDrawable(GradientDrawable drawable) {
		mGradientDrawable = drawable;
	}

	public void setStrokeWidth(int strokeWidth) {
		mStrokeWidth = strokeWidth;
		// Reapplies the stored colour, because setStroke always sets width and colour together.
		mGradientDrawable.setStroke(strokeWidth, mStrokeColor);
	}

	/**
	 * Also the "strokeColor" property animated by MorphingAnimation.
	 */
	public void setStrokeColor(int strokeColor) {
		mStrokeColor = strokeColor;
		// Reapplies the stored width for the same reason.
		mGradientDrawable.setStroke(mStrokeWidth, strokeColor);
	}

	public GradientDrawable getGradientDrawable() {
		return mGradientDrawable;
	}
}
