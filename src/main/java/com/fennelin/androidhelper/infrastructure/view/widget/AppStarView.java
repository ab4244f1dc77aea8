/*
 * Draws a row of five star bitmaps, the first starNumber in the lit image and the rest in the
 * unlit one, and sizes itself exactly to that row. The star rectangles come from the lit bitmap's
 * size, so each setter that swaps bitmaps recomputes them with initRect and requests a new layout,
 * while setStarNumber alone only changes the count and redraws.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用星级展示空间
 */
public class AppStarView extends View {

	private Bitmap starBitmap;
	private Paint paint;
	private int appStartWidth;
	private int appStartHeight;
	private List<Rect> rects;
	private int starNumber = 5;
	private Bitmap lightStarBitmap;

	public AppStarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public AppStarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AppStarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		starBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.apps_star);
		lightStarBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.apps_light_star);
		initRect();
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 五颗星从左到右排列，间隔1像素
	 */
	private void initRect() {
		// Every rectangle takes the lit bitmap's size; with a 10 px star the lefts are 0, 11, 22,
		// 33, 44 and the row is 54 px wide and 10 px high.
		int left = 0;
		int top = 0;
		int right = lightStarBitmap.getWidth();
		int bottom = lightStarBitmap.getHeight();
		rects = new ArrayList<Rect>();
		for (int i = 0; i < 5; i++) {
			Rect rect = new Rect(left, top, right, bottom);
			left = right + 1;
			right = left + lightStarBitmap.getWidth();
			rects.add(rect);
		}
		appStartWidth = rects.get(4).right;
		appStartHeight = bottom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces whatever super measured, so layout parameters and measure specs have no effect
		// on the size.
		setMeasuredDimension(appStartWidth, appStartHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Lit stars fill slots 0 to starNumber - 1 and unlit ones the rest; a count of 3 gives
		// three lit and two unlit.
		for (int i = 0; i < starNumber; i++) {
			canvas.drawBitmap(lightStarBitmap, rects.get(i).left,
					rects.get(i).top, paint);
		}
		for (int i = starNumber; i < rects.size(); i++) {
			canvas.drawBitmap(starBitmap, rects.get(i).left, rects.get(i).top,
					paint);
		}
	}

	/**
	 * 设置星级数量
	 */
	public void setStarNumber(int num) {
		// Clamped to 0..5 so both drawing loops stay inside the five rectangles.
		if (num > 5) {
			num = 5;
		} else if (num < 0) {
			num = 0;
		}
		starNumber = num;
		// Only a redraw is needed because the bitmaps and size are unchanged; postInvalidate may
		// be called off the UI thread.
		postInvalidate();
	}
	/**
	 * 设置星级数量
	 */
	public void setStarNumber(int num,int iconWidth,int iconheight,Context context) {
		if (num > 5) {
			num = 5;
		} else if (num < 0) {
			num = 0;
		}
		starNumber = num;
		// The previous bitmap is recycled before being replaced, so nothing else may still draw
		// it.
		if(lightStarBitmap!=null && !lightStarBitmap.isRecycled()){
			lightStarBitmap.recycle();
			lightStarBitmap=null;
		}
		// Both images are decoded again and scaled to iconWidth by iconheight through
		// BitmapUtils.zoomBitmap.
		lightStarBitmap=BitmapUtils.zoomBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.apps_light_star),iconWidth, iconheight);
		if(starBitmap!=null && !starBitmap.isRecycled()){
			starBitmap.recycle();
			starBitmap=null;
		}
		starBitmap=BitmapUtils.zoomBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.apps_star),iconWidth, iconheight);
		// initRect has to run after the new bitmaps are set because it reads their size, and
		// requestLayout lets onMeasure report the new row size.
		initRect();
		requestLayout();
		postInvalidate();
	}
	
	public void setStarBigNumber(int num,Context context) {
		if (num > 5) {
			num = 5;
		} else if (num < 0) {
			num = 0;
		}
		starNumber = num;
		if(lightStarBitmap!=null && !lightStarBitmap.isRecycled()){
			lightStarBitmap.recycle();
			lightStarBitmap=null;
		}
		// Switches to the apps_rec_star pair at their decoded size, with no scaling.
		lightStarBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.apps_rec_star);
		if(starBitmap!=null && !starBitmap.isRecycled()){
			starBitmap.recycle();
			starBitmap=null;
		}
		starBitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.apps_rec_star_bg);
		initRect();
		requestLayout();
		postInvalidate();
	}
}
