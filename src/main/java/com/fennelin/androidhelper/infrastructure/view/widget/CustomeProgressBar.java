/*
 * Circular progress ring: a thin grey circle with a thicker arc in the app text colour sweeping
 * clockwise from the top in proportion to progress. Nothing is drawn until setWidth has set a
 * positive size and built the arc's bounds.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fennelin.androidhelper.R;

public class CustomeProgressBar extends View{
	private Paint mPaint;
	private Paint mPaintBlue;
	public final int OUT_CIRCLE_STROKE_WIDTH =1;
	public float mStrokeWidth = 0.0f;
	public float mWidth = 0.0f;
	public float mHeight = 0.0f;
	private float mX = 0.0f;
	private float mY = 0.0f;
	private float mProgress = 0.0f;
	
	private RectF oval;
	public CustomeProgressBar(Context context) {
		super(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		initPaint(context);
	}

	public CustomeProgressBar(Context context,AttributeSet attr) {
		super(context,attr);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintBlue = new Paint(Paint.ANTI_ALIAS_FLAG);
		initPaint(context);
	}
	private void initPaint(Context context){
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xffbebebe);
		
		mPaintBlue.setStyle(Paint.Style.STROKE);
		mPaintBlue.setAntiAlias(true);
		mPaintBlue.setColor(context.getResources().getColor(R.color.app_common_text_color));
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// mX and mY stay 0 until setWidth, which also creates oval, so this guard keeps drawArc
		// from being given a null oval.
		if((mX > 0.0f) && (mY > 0.0f)){
			canvas.drawCircle(mX, mY, mX -OUT_CIRCLE_STROKE_WIDTH, mPaint);
			canvas.drawArc(oval, -90, 360*mProgress, false, mPaintBlue);
		}
	}
	private int progressValue;
	public void setProgress(int progress){
		progressValue=progress;
		// Progress is a percentage; 50 becomes 0.5, a 180 degree sweep starting at -90, the top.
		mProgress = progress/100f;
		invalidate();
	}
	public int getProgress(){
		return progressValue;
	}
	public void setWidth(float width){
		mWidth = width;
		mHeight = width;
		mX = (width/2.0f) ;
		mY = (mHeight/2.0f) ;
		// For width 26: centre 13, arc stroke 2, grey circle radius 12, and arc bounds from 3 to
		// 23 on each axis.
		mStrokeWidth = width/13.0f;
		mPaint.setStrokeWidth(OUT_CIRCLE_STROKE_WIDTH);
		mPaintBlue.setStrokeWidth(mStrokeWidth);
		oval = new RectF(3.0f,3.0f,mX*2 -OUT_CIRCLE_STROKE_WIDTH-2.0f,mX*2 -OUT_CIRCLE_STROKE_WIDTH-2.0f);
	}
}
