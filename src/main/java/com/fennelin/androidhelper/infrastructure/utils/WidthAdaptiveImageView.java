package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with a set height whose width follows the image's aspect ratio, e.g. a 320x480
 * picture shown 180 px high is 120 px wide.
 */
public class WidthAdaptiveImageView extends ImageView {

	public WidthAdaptiveImageView(Context context) {
		super(context);
	}

	public WidthAdaptiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		// A drawable without a positive intrinsic size, such as a plain colour, uses default
		// measuring. This also avoids a division by zero.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// Integer division truncates. The width spec and the padding are not applied.
		int width = height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
		setMeasuredDimension(width, height);
	}
}
