package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennelin.androidhelper.R;

/**
 * Ring that shows a percentage (0 to 100) as an arc drawn clockwise from the top over a grey
 * track.
 */
public class CircleProgressView extends View {
	private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;

	public CircleProgressView(Context context) {
		super(context);
		init(context);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setColor(0xffe5e5e5);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setColor(context.getResources().getColor(R.color.common_main_color));
	}

	/**
	 * @param progress percentage, 0 to 100
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		// The stroke scales with the size, so 130 px gives a 10 px ring.
		float stroke = size / 13f;
		float half = stroke / 2;
		trackPaint.setStrokeWidth(stroke);
		progressPaint.setStrokeWidth(stroke);
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		// Inset by half the stroke so the ring is not cut off at the edges.
		oval.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(oval, 0, 360, false, trackPaint);
		// -90 starts at the top. For example, progress 25 sweeps 90 degrees clockwise.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);
	}
}
