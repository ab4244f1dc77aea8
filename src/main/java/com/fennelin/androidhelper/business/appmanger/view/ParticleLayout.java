package com.fennelin.androidhelper.business.appmanger.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * FrameLayout that draws, over its children, particles flying from the edges into the centre and
 * fading out, then tells the listener the animation has ended.
 */
public class ParticleLayout extends FrameLayout {

	public interface AnimEndListener {
		void onAnimEnd();
	}

	private AnimEndListener mAnimEndListener;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Random mRandom = new Random();
	/** Start point, radius and start time (fraction of the run) of each particle. */
	private float[] mStartX, mStartY, mRadius, mDelay;
	private float mFraction;

	public ParticleLayout(Context context) {
		super(context);
		init();
	}

	public ParticleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ParticleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setWillNotDraw(false);
		mPaint.setColor(Color.WHITE);
	}

	public void setAnimEndListener(AnimEndListener listener) {
		this.mAnimEndListener = listener;
	}

	/**
	 * @param duration length of the whole run in ms
	 * @param count number of particles
	 */
	public void startAnim(int duration, int count) {
		float density = getResources().getDisplayMetrics().density;
		// Size is read here, so call this after layout. With width and height still 0, every
		// particle starts at the top-left corner.
		int width = getWidth();
		int height = getHeight();
		// A count of 0 gives empty arrays and nothing is drawn. A negative count throws
		// NegativeArraySizeException.
		mStartX = new float[count];
		mStartY = new float[count];
		mRadius = new float[count];
		mDelay = new float[count];
		for (int i = 0; i < count; i++) {
			// A random point on one of the four edges.
			switch (mRandom.nextInt(4)) {
			case 0:
				mStartX[i] = mRandom.nextFloat() * width;
				mStartY[i] = 0;
				break;
			case 1:
				mStartX[i] = mRandom.nextFloat() * width;
				mStartY[i] = height;
				break;
			case 2:
				mStartX[i] = 0;
				mStartY[i] = mRandom.nextFloat() * height;
				break;
			default:
				mStartX[i] = width;
				mStartY[i] = mRandom.nextFloat() * height;
				break;
			}
			// Radius is 3 to 6 dp. For example, density 2 gives 6 to 12 px.
			mRadius[i] = (3 + mRandom.nextFloat() * 3) * density;
			// Delay is in [0, 0.5) and a flight lasts half the run, so every particle lands before
			// the end. A delay of 0.4 flies from 0.4 to 0.9.
			mDelay[i] = mRandom.nextFloat() / 2;
		}

		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Stored for dispatchDraw, which reads it on the next frame drawn after
				// invalidate.
				mFraction = (Float) animation.getAnimatedValue();
				onProgress(mFraction);
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// dispatchDraw checks only this array, so clearing it alone stops the particles
				// being drawn.
				mStartX = null;
				invalidate();
				if (mAnimEndListener != null) {
					mAnimEndListener.onAnimEnd();
				}
			}
		});
		animator.start();
	}

	/**
	 * Called on every frame with the fraction of the run done, 0 to 1.
	 */
	protected void onProgress(float fraction) {
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// No run has started yet, or the last one has ended.
		if (mStartX == null) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < mStartX.length; i++) {
			// Each particle flies for half of the run, starting at its own delay.
			float p = (mFraction - mDelay[i]) * 2;
			if (p <= 0 || p >= 1) {
				continue;
			}
			mPaint.setAlpha((int) (255 * (1 - p)));
			canvas.drawCircle(mStartX[i] + (centerX - mStartX[i]) * p,
					mStartY[i] + (centerY - mStartY[i]) * p, mRadius[i], mPaint);
		}
	}
}
