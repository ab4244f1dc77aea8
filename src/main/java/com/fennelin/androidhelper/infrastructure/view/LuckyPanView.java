/*
 * Draws a spinning prize wheel on a SurfaceView from its own thread: once the surface exists, a
 * loop redraws about every 40 ms, painting a fixed background, the wheel image rotated by an
 * accumulated angle, and a start button on top. Callers start a spin with luckyStart, which sets a
 * constant speed, and later call luckyEnd with a target angle; the draw thread then slows the
 * wheel, lands it on that angle and calls the registered OnAnimEndListener. Angle, speed and the
 * stop flag are shared between the caller's thread and the draw thread.
 */
package com.fennelin.androidhelper.infrastructure.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.fennelin.androidhelper.R;

public class LuckyPanView extends SurfaceView implements SurfaceHolder.Callback, Runnable
{

	/**
	 * 转盘当前滚动的角度
	 */
	private volatile float mStartAngle = 0;
	/**
	 * 控制停止滚动
	 */
	private float mEndAngle = 0;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 用于绘制的线程
	 */
	private Thread drawThread;
	/**
	 * 绘制的画布
	 */
	private Canvas mCanvas;

	/**
	 * SurfaceView的holder
	 */
	private SurfaceHolder mHolder;

	/**
	 * 整个转盘背景图片
	 */
	private Bitmap mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lottery_round_bottom);

	/**
	 * 旋转的转盘图片
	 */
	private Bitmap mBgBitmapRotate;

	/**
	 * 开始按钮的背景
	 */
	private Bitmap mStartBtn_free = BitmapFactory.decodeResource(getResources(), R.drawable.lottery_round_top_free);
	private Bitmap mStartBtn_normal = BitmapFactory.decodeResource(getResources(), R.drawable.lottery_round_top_normal);

	/**
	 * 当前使用的开始按钮背景
	 */
	private Bitmap mStartBtn = mStartBtn_normal;

	/**
	 * 保证绘制线程的退出
	 */
	private boolean isRunning;

	/**
	 * 转速
	 */
	private double mSpeed;
	/**
	 * 是否应减速并停在目标角度
	 */
	private boolean isShouldEnd;
	/**
	 * Screen density divided by 320, set in surfaceCreated; a 480 dpi screen gives 1.5. Only the
	 * rotating wheel is multiplied by it.
	 */
	private float scale = 1;
	/**
	 * 0.9 when the display is at most 480 pixels wide (set in onMeasure), otherwise 1; it shrinks
	 * the view, background, wheel and button alike.
	 */
	private float windowScale = 1;
	/**
	 * 绘制用的画笔
	 */
	private Paint paint;

	/**
	 * Only reported by getTopFree; the bitmap choice itself happens in setTopFree.
	 */
	private boolean isFree = false;

	/**
	 * 是否在抽奖
	 */
	private boolean isGettingLottery = false;

	/**
	 * 动画结束监听
	 */
	private OnAnimEndListener listener;

	public LuckyPanView(Context context)
	{
		this(context, null);
	}

	/**
	 * Registers this view for its own surface callbacks, so the draw thread starts and stops with
	 * the surface.
	 */
	public LuckyPanView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;

		mHolder = getHolder();
		mHolder.addCallback(this);

		// 可获得焦点
		setFocusable(true);
		setFocusableInTouchMode(true);
		// 不保持屏幕常亮
		setKeepScreenOn(false);

		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Checked on every measure, but windowScale is only ever lowered here, never set back to
		// 1.
		if (wm.getDefaultDisplay().getWidth() <= 480)
			windowScale = 0.9f;

		// The parent's specs are overridden: the view is always square, as wide as the background
		// bitmap times windowScale, e.g. a 600-pixel bitmap gives 540 by 540 on a narrow display.
		int width = (int) (mBgBitmap.getWidth() * windowScale);
		setMeasuredDimension(width, width);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Must be set before the thread starts or its loop would exit at once; surfaceDestroyed
		// clears it and the loop ends after the frame in progress.
		isRunning = true;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int dpi = dm.densityDpi;// 屏幕密度（dpi）
		scale = dpi / 320.0f;

		Log.v("zyzyzy", scale + "");

		drawThread = new Thread(this);
		drawThread.start();

	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3)
	{

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0)
	{
		isRunning = false;
	}

	@Override
	public void run()
	{
		while (isRunning)
		{
			long start = System.currentTimeMillis();
			draw();
			long end = System.currentTimeMillis();

			try
			{
				// Pads each frame to 40 ms, so the wheel turns at most 25 steps per second; a
				// slower frame is followed at once by the next.
				if (end - start < 40)
				{
					Thread.sleep(40 - (end - start));
				}
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * 绘制Bitmap
	 */
	@SuppressLint ("NewApi")
	private void draw()
	{
		try
		{
			mCanvas = mHolder.lockCanvas();
			// lockCanvas can return null when the surface is not ready; then nothing is drawn and
			// the angle does not advance.
			if (mCanvas != null)
			{
				drawBg();
				mStartAngle += mSpeed;

				Matrix matrix = new Matrix();
				// The matrix moves the wheel's center to the origin, rotates and scales it there,
				// then moves it to the view center, so the wheel spins in place.
				int tX = mBgBitmapRotate.getWidth() / 2;
				int tY = mBgBitmapRotate.getHeight() / 2;
				// 平移使当前bitmap的中心点位于画布的中心
				matrix.postTranslate(-tX, -tY);
				// 执行图片的旋转和缩放
				matrix.postRotate(mStartAngle);
				matrix.postScale(scale * windowScale, scale * windowScale);
				// 再执行位移，这里位移的目标位置，是画布的中点位置
				matrix.postTranslate(getWidth() / 2, getHeight() / 2);

				mCanvas.drawBitmap(mBgBitmapRotate, matrix, paint);

				drawTop();

				// Speed falls 0.5 per frame until it reaches 5 (20 frames from the starting 15),
				// then stays at 5 until the gap fits within one step. Example: target 40 with the
				// angle at 37 gives a gap of 3, so the angle snaps to 40; on the next frame the
				// gap is 0 and the spin ends.
				if (isShouldEnd)
				{
					// % binds tighter than -, so this is the target minus the current angle
					// wrapped into one turn.
					float tempAngle = mEndAngle - mStartAngle % 360;
					if (mSpeed > 5.0)
					{
						mSpeed -= 0.5;
					} else
					{
						// Once slow enough, the angle is set to exactly mEndAngle for the next
						// frame, so the wheel lands on it instead of overshooting it.
						if (tempAngle <= 5 && tempAngle > 0)
						{
							mStartAngle = mEndAngle;
							mSpeed = 0;
						} else
						{
							if (tempAngle == 0)
							{
								// Runs on the draw thread, not the UI thread, and needs
								// setOnAnimEndListener to have been called before a stop
								// completes.
								mSpeed = 0;
								isShouldEnd = false;
								listener.onAnimEnd();
								isGettingLottery = false;
							}

						}
					}
				}

			}
		} catch (Exception e)
		{
			// A failed frame is only printed; the finally block still posts any locked canvas so
			// the surface is not left locked.
			e.printStackTrace();
		} finally
		{
			if (mCanvas != null)
				mHolder.unlockCanvasAndPost(mCanvas);
		}
	}

	/**
	 * 绘制背景图
	 */
	private void drawBg()
	{
		mCanvas.drawColor(Color.parseColor("#ffba00"));
		// With windowScale 1 the background is stretched to the measured size; otherwise it is
		// drawn at 0.9 of its size around the view center.
		if (windowScale != 1)
		{
			Matrix matrix = new Matrix();
			int tX = mBgBitmap.getWidth() / 2;
			int tY = mBgBitmap.getHeight() / 2;
			// 平移使当前bitmap的中心点位于画布的中心
			matrix.postTranslate(-tX, -tY);
			// 执行图片的缩放
			matrix.postScale(windowScale, windowScale);
			// 再执行位移，这里位移的目标位置，是画布的中点位置
			matrix.postTranslate(getWidth() / 2, getHeight() / 2);
			mCanvas.drawBitmap(mBgBitmap, matrix, paint);
		} else
		{

			mCanvas.drawBitmap(mBgBitmap, null, new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight()), paint);
		}
	}

	private void drawTop()
	{
		// The button is always centered; unscaled it keeps its own pixel size, otherwise it is
		// shrunk by windowScale.
		if (windowScale != 1)
		{
			Matrix matrix = new Matrix();
			int tX = mStartBtn.getWidth() / 2;
			int tY = mStartBtn.getHeight() / 2;
			// 平移使当前bitmap的中心点位于画布的中心
			matrix.postTranslate(-tX, -tY);
			// 执行图片的缩放
			matrix.postScale(windowScale, windowScale);
			// 再执行位移，这里位移的目标位置，是画布的中点位置
			matrix.postTranslate(getWidth() / 2, getHeight() / 2);
			mCanvas.drawBitmap(mStartBtn, matrix, paint);
		}
		else
		{
			mCanvas.drawBitmap(mStartBtn, null,
					new Rect(
							getMeasuredWidth() / 2 - mStartBtn.getWidth() / 2,
							getMeasuredHeight() / 2 - mStartBtn.getHeight() / 2,
							getMeasuredWidth() / 2 + mStartBtn.getWidth() / 2,
							getMeasuredHeight() / 2 + mStartBtn.getHeight() / 2), paint);
		}
	}

	public void luckyStart()
	{
		// Starts a spin at 15 degrees per frame and cancels any pending stop; isAniming stays true
		// until the stop completes.
		mSpeed = 15;
		isGettingLottery = true;
		isShouldEnd = false;
	}

	/**
	 * 是否在抽奖中
	 */
	public boolean isAniming()
	{
		return isGettingLottery;
	}

	public void luckyEnd(float mEndAngle)
	{
		// Resets the angle to 0 and arms the stop handled in draw.
		mStartAngle = 0;
		this.mEndAngle = mEndAngle % 360;
		isShouldEnd = true;
	}

	public boolean isStart()
	{
		// Already false at the snapping frame, one frame before the listener fires, so isAniming
		// is the flag that covers the whole spin.
		return mSpeed != 0;
	}

	public boolean isShouldEnd()
	{
		return isShouldEnd;
	}

	public void setOnAnimEndListener(OnAnimEndListener listener)
	{
		this.listener = listener;
	}

	public void setLoterryListBitmap(Bitmap bitmap)
	{
		// Each frame rotates this bitmap, so it must be set before frames are drawn.
		mBgBitmapRotate = bitmap;
	}

	/**
	 * 
	 * @return 开始按钮是否为免费样式
	 */
	public boolean getTopFree()
	{
		return isFree;
	}

	public void setTopFree(boolean isFree)
	{
		this.isFree = isFree;
		if (isFree)
			mStartBtn = mStartBtn_free;
		else
			mStartBtn = mStartBtn_normal;
	}
}
