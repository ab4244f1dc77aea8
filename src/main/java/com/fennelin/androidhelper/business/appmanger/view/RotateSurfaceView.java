/*
 * Spins a bitmap, taken from the view's styled attribute, on a translucent surface drawn by a
 * background thread. surfaceCreated starts a loop that redraws at most once every 24 ms, and
 * surfaceDestroyed clears the flag that ends it. startRotate sets full speed; stopRotate makes
 * each later frame cut the speed by 0.5 and fade the view on the UI thread. When the speed reaches
 * zero, the end listener is called. The speed, angle and end flag are set by UI-thread calls and
 * read by the draw thread.
 */
package com.fennelin.androidhelper.business.appmanger.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtils;
import com.fennelin.androidhelper.infrastructure.view.OnAnimEndListener;

public class RotateSurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	private SurfaceHolder mHolder;
	private Context mContext;
	private Canvas mCanvas;
    private Bitmap mBitmap;
  //绘制的线程
  	private Thread drawThread;
  	//线程的控制开关
  	private boolean isRunning = true;
	private Paint paint;
	private  float scale = 1;//图片的缩放倍数
	private float windowScale=1;//因屏幕宽度而产生的缩放倍数
	/**
	 * Degrees that draw adds to this angle each frame; it stays 0 until startRotate, so the bitmap
	 * is drawn still until then.
	 */
	private volatile float mStartAngle = 0;// 起始角度   
	private  float mSpeed;//图片转动的速度
	private boolean isShouldEnd;//转圈结束的标志位
	/**
	 * Also divides the speed to get the fade alpha while stopping.
	 */
	private final float MAX_SPEED = 9.0f;//最大转速
	private OnAnimEndListener listener;//转动结束时的监听器
	private boolean isAniming;
	private float mEndAngle = 0;// 结束角度
	public RotateSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setZOrderOnTop(true);
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		paint = new Paint();
		paint.setAntiAlias(true);
		Log.v("zyzyzy", "RotateSurfaceView gouzao");
		// The first entry of the RotateView styleable supplies the drawable to spin.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RotateView);
		Drawable mDrawable = ta.getDrawable(0);
		mBitmap = BitmapUtils.convertDrawable2BitmapSimple(mDrawable);
	}
	
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.v("zyzyzy", "onMeasure");
		WindowManager  wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE); 
		int screenWith = wm.getDefaultDisplay().getWidth();
		if(screenWith <= 480){
		}
		// Height is set to the width, so the view is a square sized to the bitmap's width; a 200
		// px wide bitmap gives 200 x 200.
		int mWidth = (int) (mBitmap.getWidth() * windowScale);
		setMeasuredDimension(mWidth, mWidth);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("zyzyzy", "surfaceCreated");
		// Set again here so a surface recreated after surfaceDestroyed runs a new draw thread.
		isRunning = true;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenDensityDpi = dm.densityDpi;
		Log.v("zyzyzy", "" + scale);
		drawThread = new Thread(this);
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		isRunning = false;
	}
	
	@Override
	public void run() {
		while(isRunning){
			long start = System.currentTimeMillis();// 获取当前系统时间
			draw();
			long end = System.currentTimeMillis();// 获取当前系统时间
			// If a frame took 10 ms, the thread sleeps 14 ms; a frame of 24 ms or more gets no
			// sleep.
			if (end - start < 24) {
				try {
					Thread.sleep(24 - (end - start));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}//设置睡眠，实现不同进度平衡
			}
		}
	}

	@SuppressLint("NewApi") private void draw() {
	
		try {
			
			// lockCanvas can return null when the surface is not ready; that frame is then
			// skipped.
			mCanvas = mHolder.lockCanvas();
			if(mCanvas != null){
				 // The surface is translucent, so the last rotated frame must be wiped or it would
				 // show through.
				 mCanvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);//清屏
		
				 mStartAngle += mSpeed;
					Matrix matrix = new Matrix();
					int offsetX =  mBitmap.getWidth()/2;
					int offsetY =  mBitmap.getHeight()/2;
					// Move the bitmap centre to the origin, rotate and scale about it, then move
					// it to the view centre, so it spins in place.
					matrix.postTranslate(-offsetX, -offsetY);
					matrix.postRotate(mStartAngle);
					matrix.postScale(scale * windowScale,scale * windowScale);
					matrix.postTranslate(getWidth()/2, getHeight()/2);
					mCanvas.drawBitmap(mBitmap, matrix, paint);
					
					if(isShouldEnd){
						// From 9, seventeen frames of -0.5 reach 0.5 and the next frame ends.
						// Alpha follows the speed: at 4.5 it is 0.5. If stopRotate comes before
						// startRotate, the speed is 0 and this ends at once.
						if(mSpeed > 0.5){
							mSpeed -= 0.5;
							float alpha = mSpeed / MAX_SPEED;
							postAlpha(alpha);
							Log.v("zyzyzy", "alpha: " + alpha);
						}else if(mSpeed <= 0.5){
							mSpeed = 0;
							Log.v("zyzyzy", "alpha: 0.0f" + " wan");
							postAlpha(0.0f);
							isShouldEnd = false;
							// Runs on the draw thread, not the UI thread.
							if(listener != null){
								listener.onAnimEnd();
							}
							isAniming = false;
						}
					}
			}
			
		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			try {
				// Only a canvas that was locked is posted, which shows the frame.
				if(mCanvas != null){
					mHolder.unlockCanvasAndPost(mCanvas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		
	}
	
	public void startRotate(){
		mSpeed = MAX_SPEED;
		mStartAngle = 0;
		isShouldEnd = false;
		isAniming = true;
	}

	public void stopRotate() {
		// Takes effect on the next frame drawn.
		isShouldEnd = true;
	}

	/**
	 * The draw thread may not change the view itself, so the fade runs on the UI thread.
	 */
	private void postAlpha(final float alpha) {
		post(new Runnable() {
			@Override
			public void run() {
				setAlpha(alpha);
			}
		});
	}
	public void setOnAnimEndListener(OnAnimEndListener listener){
		this.listener = listener;
	}
	
	
	
    
}
