package com.fennelin.androidhelper.business.appmanger.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A dashed ring with a dashed progress arc over it; children (e.g. the number) are drawn on top.
 * setValue animates from the shown value to the new one over the set duration, reporting each
 * step to the listener.
 */
public class DashedCircularProgress extends RelativeLayout {

	public interface OnValueChangeListener {
		void onValueChange(int value);
	}

	private InternalCirclePainter internalCirclePainter;
	private ProgressPainter progressPainter;
	private OnValueChangeListener valueChangeListener;
	private int duration = 1000;
	private int value;
	private ValueAnimator valueAnimator;

	public DashedCircularProgress(Context context) {
		super(context);
		init();
	}

	public DashedCircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DashedCircularProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// RelativeLayout is a ViewGroup and skips onDraw unless this is cleared, so without it the
		// rings would not appear.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		internalCirclePainter = new DashedCirclePainter(Color.argb(0x55, 0xff, 0xff, 0xff), density);
		progressPainter = new DashedProgressPainter(Color.WHITE, density);
		// The range is 0 to 100, so setValue takes a percent.
		progressPainter.setMin(0);
		progressPainter.setMax(100);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setOnValueChangeListener(OnValueChangeListener listener) {
		this.valueChangeListener = listener;
	}

	public void setValue(int toValue) {
		// A running animation is cancelled so two animators never push values at once. The new one
		// starts from the last value shown.
		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
		// value holds the last animated value, which the update listener keeps current, so no jump
		// is seen.
		valueAnimator = ValueAnimator.ofInt(value, toValue);
		valueAnimator.setDuration(duration);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				value = (Integer) animation.getAnimatedValue();
				progressPainter.setValue(value);
				if (valueChangeListener != null) {
					valueChangeListener.onValueChange(value);
				}
				invalidate();
			}
		});
		valueAnimator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		internalCirclePainter.onSizeChanged(w, h);
		progressPainter.onSizeChanged(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Children are drawn afterwards by dispatchDraw, so the rings sit beneath them.
		super.onDraw(canvas);
		internalCirclePainter.draw(canvas);
		progressPainter.draw(canvas);
	}

	/**
	 * Dashed stroke fitted into the largest centred square.
	 */
	private static abstract class DashedPainter implements Painter {

		protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		protected final RectF bounds = new RectF();

		DashedPainter(int color, float density) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(12 * density);
			// Dashes are 2dp long with 3dp gaps along the stroke.
			paint.setPathEffect(new DashPathEffect(new float[] { 2 * density, 3 * density }, 0));
			paint.setColor(color);
		}

		@Override
		public int getColor() {
			return paint.getColor();
		}

		@Override
		public void setColor(int color) {
			paint.setColor(color);
		}

		@Override
		public void onSizeChanged(int width, int height) {
			// Half the stroke is inset on each side so the stroke stays inside the view. For
			// example, 200x300 with a 24px stroke gives bounds 12,62 to 188,238.
			float inset = paint.getStrokeWidth() / 2;
			float size = Math.min(width, height);
			float left = (width - size) / 2 + inset;
			float top = (height - size) / 2 + inset;
			bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
		}
	}

	/**
	 * Full dashed ring.
	 */
	private static class DashedCirclePainter extends DashedPainter implements InternalCirclePainter {

		DashedCirclePainter(int color, float density) {
			super(color, density);
		}

		@Override
		public void draw(Canvas canvas) {
			canvas.drawArc(bounds, 0, 360, false, paint);
		}
	}

	/**
	 * Dashed arc from the top, clockwise, covering (value - min) / (max - min) of the ring.
	 */
	private static class DashedProgressPainter extends DashedPainter implements ProgressPainter {

		private int min;
		private int max;
		private int value;

		DashedProgressPainter(int color, float density) {
			super(color, density);
		}

		@Override
		public void setMin(int min) {
			this.min = min;
		}

		@Override
		public void setMax(int max) {
			this.max = max;
		}

		@Override
		public void setValue(int value) {
			this.value = value;
		}

		@Override
		public void draw(Canvas canvas) {
			// -90 starts the arc at the top. Value 25 in 0 to 100 sweeps 90 degrees clockwise.
			float sweep = 360f * (value - min) / (max - min);
			canvas.drawArc(bounds, -90, sweep, false, paint);
		}
	}
}
