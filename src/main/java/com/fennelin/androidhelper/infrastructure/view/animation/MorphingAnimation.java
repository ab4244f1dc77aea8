package com.fennelin.androidhelper.infrastructure.view.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

/**
 * Morphs a button's background shape: width, corner radius, fill and stroke colours run together
 * from their "from" to their "to" values. The shape stays centred, and its height is that of the
 * target button.
 */
public class MorphingAnimation {
	/**
	 * Must be set before start, because the end callback calls it.
	 */
	private OnAnimationEndListener mListener;
	private int mDuration;
	private int mFromWidth;
	private int mToWidth;
	private int mFromColor;
	private int mToColor;
	private int mFromStrokeColor;
	private int mToStrokeColor;
	private float mFromCornerRadius;
	private float mToCornerRadius;
	private float mPadding;
	private Button mView;
	private Button mTarget;
	private StrokeGradientDrawable mDrawable;

	/**
	 * @param view     the button whose background is morphed
	 * @param drawable the shape being morphed
	 * @param target   the button whose height the shape takes
	 */
	public MorphingAnimation(Button view, StrokeGradientDrawable drawable, Button target) {
		mView = view;
		mDrawable = drawable;
		mTarget = target;
	}

	/**
	 * Duration in milliseconds, shared by all four animations.
	 */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setListener(OnAnimationEndListener listener) {
		mListener = listener;
	}

	public void setFromWidth(int fromWidth) {
		mFromWidth = fromWidth;
	}

	public void setToWidth(int toWidth) {
		mToWidth = toWidth;
	}

	public void setFromColor(int fromColor) {
		mFromColor = fromColor;
	}

	public void setToColor(int toColor) {
		mToColor = toColor;
	}

	public void setFromStrokeColor(int fromStrokeColor) {
		mFromStrokeColor = fromStrokeColor;
	}

	public void setToStrokeColor(int toStrokeColor) {
		mToStrokeColor = toStrokeColor;
	}

	public void setFromCornerRadius(float fromCornerRadius) {
		mFromCornerRadius = fromCornerRadius;
	}

	public void setToCornerRadius(float toCornerRadius) {
		mToCornerRadius = toCornerRadius;
	}

	/**
	 * Inset reached at the narrow end of the morph.
	 */
	public void setPadding(int padding) {
		mPadding = padding;
	}

	public void start() {
		final GradientDrawable gradientDrawable = mDrawable.getGradientDrawable();

		ValueAnimator widthAnimation = ValueAnimator.ofInt(mFromWidth, mToWidth);
		widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int width = (Integer) animation.getAnimatedValue();
				float fraction = animation.getAnimatedFraction();
				// Centred within the wider of the two widths; the inset grows while shrinking and
				// falls while growing.
				int left = (Math.max(mFromWidth, mToWidth) - width) / 2;
				// When shrinking, the inset grows from 0 to mPadding. When growing, it falls from
				// mPadding to 0. For example, padding 10 while shrinking gives 5 halfway.
				int padding = (int) (mFromWidth > mToWidth ? mPadding * fraction : mPadding * (1 - fraction));
				// The height is read from mTarget on every frame, so it follows that button's
				// current height.
				gradientDrawable.setBounds(left + padding, padding, left + width - padding,
						mTarget.getHeight() - padding);
				// Changing the bounds alone does not redraw the button.
				mView.invalidate();
			}
		});

		ObjectAnimator colorAnimation = ObjectAnimator.ofInt(gradientDrawable, "color", mFromColor, mToColor);
		// ArgbEvaluator blends each colour channel. A plain int interpolation would pass through
		// unrelated colours.
		colorAnimation.setEvaluator(new ArgbEvaluator());

		// Animated on the wrapper, which keeps the stroke width when the colour changes.
		ObjectAnimator strokeColorAnimation = ObjectAnimator.ofInt(mDrawable, "strokeColor", mFromStrokeColor,
				mToStrokeColor);
		strokeColorAnimation.setEvaluator(new ArgbEvaluator());

		ObjectAnimator cornerAnimation = ObjectAnimator.ofFloat(gradientDrawable, "cornerRadius", mFromCornerRadius,
				mToCornerRadius);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(mDuration);
		animatorSet.playTogether(widthAnimation, colorAnimation, strokeColorAnimation, cornerAnimation);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// AnimatorSet also calls this after a cancel.
				mListener.onAnimationEnd();
			}
		});
		animatorSet.start();
	}
}
