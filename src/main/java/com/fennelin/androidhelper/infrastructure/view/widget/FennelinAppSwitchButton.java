/*
 * Switch whose sliding knob bitmap is painted by this class at a horizontal offset set by
 * checkedChangeLeft and checkedChangeRight; its size comes from the app_switch_on width and
 * app_switch_off height. onDraw does not read the checked state, so callers must move the knob
 * themselves when it changes.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.fennelin.androidhelper.R;

public class FennelinAppSwitchButton extends CompoundButton {

	private Bitmap mSubviewBitmap;
	private int mSubviewWidth;
	private int mSubviewHeight;
	private float mLeft;
	private float mTop;
	private int mHeight;
	private int mWidth;
	private Paint mPaint;
	private Paint mTextPaint;

	public FennelinAppSwitchButton(Context context) {
		super(context);
		init(context);
	}
	public FennelinAppSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public FennelinAppSwitchButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		mPaint = new Paint();
		mTextPaint = new Paint();
		Drawable d = context.getResources().getDrawable(R.drawable.switch_button_subview);
		BitmapDrawable b = (BitmapDrawable) d;
		mSubviewBitmap = b.getBitmap();
		// 对齐 切换的left，top
		mSubviewWidth = mSubviewBitmap.getWidth();
		mSubviewHeight = mSubviewBitmap.getHeight();
		mWidth = context.getResources().getDrawable(R.drawable.app_switch_on).getMinimumWidth();
		setWidth(mWidth);
		mHeight = context.getResources().getDrawable(R.drawable.app_switch_off).getMinimumHeight();
		setHeight(mHeight);
		// Centres the knob vertically and uses the same margin on the left; with height 30 and a
		// 24 px knob both are 3, integer division dropping any half pixel.
		mTop = (mHeight-mSubviewHeight)/2;
		mLeft = mTop;
	}
	
	public void setDefault(){
	}
	
	public void checkedChangeLeft(){
		mLeft = mTop;
		postInvalidate();
	}
	
	public void checkedChangeRight(){
		// Right-hand margin equals the top one: with width 60 the knob's left edge is 60 - 3 - 24
		// = 33.
		mLeft = mWidth - mTop - mSubviewWidth;
		postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		mPaint.setAntiAlias(true);
		float subviewHeight = mSubviewHeight;
		float top = mTop;
		float rightLeft = mWidth - mTop - mSubviewWidth;
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(mSubviewWidth);
		mTextPaint.setColor(Color.WHITE);
		// The knob is painted before CompoundButton's own onDraw, so the button drawable and text
		// land above it.
		canvas.drawBitmap(mSubviewBitmap, mLeft, mTop, mPaint);
		super.onDraw(canvas);
	}
	
	
}
