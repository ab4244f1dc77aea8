/*
 * Draws a header band split at a movable vertical line: the left image shows before the line, the
 * right image after it, and a scan-line strip sits against the line. It runs no thread of its own;
 * callers set the line position with setShiftWidth and the direction with setLTR, then call draw
 * for each frame. onMeasure rescales the two band images to the view width, surfaceCreated paints
 * an opening frame, and every drawing path falls back to a plain fill or does nothing if any of
 * the four images failed to load.
 */
package com.fennelin.androidhelper.infrastructure.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.fennelin.androidhelper.R;

/**
 * 带扫描线动画的头部图层
 */
public class ScanView extends SurfaceView implements SurfaceHolder.Callback
{

	private SurfaceHolder holder;
	private Canvas canvas;
	private Bitmap rightBitmap;// 右侧部分的图片
	private Bitmap leftBitmap;// 左侧部分的图片
	private Bitmap scanBitmapLtr;// 从左到右滚动的图片
	private Bitmap scanBitmapRtl;// 从右到左滚动的图片

	private boolean isLTR = true;// 是否从左往右
	/**
	 * Spec sizes captured in onMeasure and used as the drawing bounds.
	 */
	private int width, height;
	/**
	 * X position of the split line in pixels, set by the caller.
	 */
	private int shiftWidth;// 扫描线移动的距离
	private int scanBitmapWidth;// 扫描线图片的宽度

	public ScanView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// An OutOfMemoryError while decoding leaves the remaining images null; every method that
		// draws checks all four before using them.
		try
		{
			rightBitmap = BitmapFactory.decodeStream(getResources().openRawResource(
					R.drawable.header_view_right));
			leftBitmap = BitmapFactory.decodeStream(getResources().openRawResource(
					R.drawable.header_view_left));
			scanBitmapLtr = BitmapFactory.decodeStream(getResources().openRawResource(
					R.drawable.header_view_bottom_mask_ltr));
			scanBitmapRtl = BitmapFactory.decodeStream(getResources().openRawResource(
					R.drawable.header_view_bottom_mask_rtl));
		} catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}

		holder = getHolder();
		// A transparent format and top z-order make the surface show above the window content.
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		setZOrderOnTop(true);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		// Recycles all four images, so none can be drawn again after detaching.
		if (rightBitmap != null)
			rightBitmap.recycle();
		if (leftBitmap != null)
			leftBitmap.recycle();
		if (scanBitmapLtr != null)
			scanBitmapLtr.recycle();
		if (scanBitmapRtl != null)
			scanBitmapRtl.recycle();

		super.onDetachedFromWindow();
	}

	/**
	 * 修改背景图的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Only the left and right images are rescaled to the width; the scan images keep their
		// size, and their width becomes the strip width.
		if (leftBitmap != null && rightBitmap != null && scanBitmapLtr != null && scanBitmapRtl != null)
		{
			width = View.MeasureSpec.getSize(widthMeasureSpec);
			height = View.MeasureSpec.getSize(heightMeasureSpec);

			if (width != leftBitmap.getWidth())
				leftBitmap = adjustBitmap(leftBitmap);
			if (width != rightBitmap.getWidth())
				rightBitmap = adjustBitmap(rightBitmap);

			scanBitmapWidth = scanBitmapLtr.getWidth();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	private Bitmap adjustBitmap(Bitmap bitmap)
	{
		// Scales uniformly so the width matches the view, e.g. a 720-pixel image in a 1080-pixel
		// view is scaled by 1.5 both ways. The input is recycled, so callers must replace their
		// reference with the result.
		float scal = (float) width / bitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postScale(scal, scal);

		Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		bitmap.recycle();
		return result;
	}

	/**
	 * 按当前移动距离绘制一帧
	 */
	public void draw()
	{
		if (rightBitmap == null || leftBitmap == null || scanBitmapLtr == null || scanBitmapRtl == null)
			return;

		canvas = holder.lockCanvas();
		if (canvas != null)
		{
			// Offset that centers the right image vertically; both band images are placed with it.
			int moveTop = (getHeight() - rightBitmap.getHeight()) / 2;

			canvas.drawColor(Color.parseColor("#00BB55"));

			// 左矩形
			Rect leftsrc = new Rect();
			leftsrc.left = 0;
			leftsrc.top = 0;
			leftsrc.right = width;
			leftsrc.bottom = height;

			Rect ldst = new Rect();
			ldst.left = 0;
			ldst.top = moveTop;
			ldst.right = width;
			ldst.bottom = height + moveTop;

			// The left image is drawn full width first; the right image then covers it from
			// shiftWidth onward, so the left one shows only before the line.
			canvas.drawBitmap(leftBitmap, leftsrc, ldst, null);

			// 右矩形
			Rect rightsrc = new Rect();
			rightsrc.left = shiftWidth;
			rightsrc.top = 0;
			rightsrc.right = width;
			rightsrc.bottom = height;

			Rect rdst = new Rect();
			rdst.left = shiftWidth;
			rdst.top = moveTop;
			rdst.right = width;
			rdst.bottom = height + moveTop;

			canvas.drawBitmap(rightBitmap, rightsrc, rdst, null);

			// 扫描线
			final int moveTopLTR = (getHeight() - scanBitmapLtr.getHeight()) / 2;
			// Left to right: once shiftWidth reaches the strip width, the whole strip is drawn
			// ending at the line, e.g. a 100-pixel strip with the line at 250 occupies 150 to 250.
			if (isLTR)
			{
				int trimx = shiftWidth - scanBitmapWidth < 0 ? shiftWidth
						- scanBitmapWidth
						: 0;

				Rect scansrc = new Rect();
				scansrc.left = trimx;
				scansrc.top = 0;
				scansrc.right = scanBitmapWidth;
				scansrc.bottom = scanBitmapLtr.getHeight();

				int dselft = shiftWidth - scanBitmapWidth > 0 ? shiftWidth - scanBitmapWidth : 0;
				Rect scandst = new Rect();
				scandst.left = dselft;
				scandst.top = moveTopLTR;
				scandst.right = shiftWidth;
				scandst.bottom = scanBitmapLtr.getHeight() + moveTopLTR;

				canvas.drawBitmap(scanBitmapLtr, scansrc, scandst, null);
			}
			else
			{
				// Right to left: the strip's destination runs from the line to the right edge.
				int selft = width - shiftWidth > scanBitmapWidth ? width - shiftWidth : scanBitmapWidth;
				Rect scansrc = new Rect();
				scansrc.left = 0;
				scansrc.top = 0;
				scansrc.right = selft;
				scansrc.bottom = scanBitmapRtl.getHeight();

				Rect scandst = new Rect();
				scandst.left = shiftWidth;
				scandst.top = moveTopLTR;
				scandst.right = width;
				scandst.bottom = scanBitmapRtl.getHeight() + moveTopLTR;

				canvas.drawBitmap(scanBitmapRtl, scansrc, scandst, null);
			}

			holder.unlockCanvasAndPost(canvas);
		}
	}

	public int getShiftWidth()
	{
		return shiftWidth;
	}

	public void setShiftWidth(int shiftWidth)
	{
		this.shiftWidth = shiftWidth;
	}

	public boolean isLTR()
	{
		return isLTR;
	}

	public void setLTR(boolean isLTR)
	{
		this.isLTR = isLTR;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Fallback frame: a plain fill when any image is missing.
		if (rightBitmap == null || leftBitmap == null || scanBitmapLtr == null || scanBitmapRtl == null)
		{
			canvas = holder.lockCanvas();
			if (canvas != null)
			{
				canvas.drawColor(Color.parseColor("#00BB55"));

				holder.unlockCanvasAndPost(canvas);
			}
			return;
		}

		// Opening frame: the right image across the full width, the band draw shows with
		// shiftWidth at 0.
		canvas = holder.lockCanvas();
		if (canvas != null)
		{
			canvas.drawColor(Color.parseColor("#00BB55"));

			int moveTop = (getHeight() - rightBitmap.getHeight()) / 2;

			Rect sr = new Rect();
			sr.left = 0;
			sr.top = 0;
			sr.right = width;
			sr.bottom = rightBitmap.getHeight();

			Rect dr = new Rect();
			dr.left = 0;
			dr.top = moveTop;
			dr.right = width;
			dr.bottom = rightBitmap.getHeight() + moveTop;

			canvas.drawBitmap(rightBitmap, sr, dr, null);

			holder.unlockCanvasAndPost(canvas);

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}

}
