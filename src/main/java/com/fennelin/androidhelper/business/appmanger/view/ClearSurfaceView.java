/*
 * Animates a scanning phase and then a cleaning phase on a SurfaceView, using a background thread
 * that redraws about every 50 ms. surfaceCreated sizes all geometry from the view's width and
 * height and then starts the thread. Each pass of run draws one frame with mDraw, then advances
 * state with mGameLogic while scanning or with mClearMove while cleaning. A caller switches phases
 * through sendMessage, which sets isClear and flag and may start a fresh thread. Fields such as
 * mX, oX, alpa and isSquare are read by the drawing thread and are also written by sendMessage's
 * caller.
 */
package com.fennelin.androidhelper.business.appmanger.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fennelin.androidhelper.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class ClearSurfaceView extends SurfaceView implements Runnable,
		SurfaceHolder.Callback {
	private boolean flag;// 线程运行的标志位
	private int screenW, screenH;// 屏幕的宽度、高度
	private SurfaceHolder mHolder;
	private Thread mThread;
	private Canvas mCanvas;
	private Paint mPaint;// 扫描线画笔
	private Path mPath;// 扫描线路径
	private Path qPath;// 曲线路径
	private Path tPath;// 魔法路径
	private int mX, mY;// 扫描线路径的左上角
	private boolean xReturn;// 扫描线左右移动的标志
	/**
	 * The 500 applies only before the surface exists; surfaceCreated overwrites this with screenH
	 * - 50, as it also does for the three fields below.
	 */
	private int mHeight = 500;// 扫描线的长度
	private int mBottom = 300;// 扫描线底部的宽度
	private int mBottomWith = 400;// 扫描线底部的基础宽度
	private int mScanningSpeed = 10;// 扫描线移动的速度
	private Context mContext;// 环境
	private int qStartX = 10, qStartY = 200, qEndX, qEndY;// 曲线移动的起始点
	private int qControlX;
	private int qCOntrolY;
	private boolean cReturn;// 抛物线移动控制的标志
	private boolean oReturn;// 圆的移动的控制标志
	private Paint qPaint;// 曲线画笔
	private int mAddTime;
	private Bitmap mbitmap, mbitmap1, mbitmap2, mbitmap3;
	// 圆的半径,中心点，最下方的高度，底部椭圆长半径
	private final int oWith = 100;
	/**
	 * surfaceCreated replaces these with oHeith = screenH / 2 and oBottom = screenW / 5 * 2, and
	 * starts oX at screenW and oY at -100.
	 */
	private int oHeith = 500, oX, oY, oBottom = 400;
	private boolean isClear = false;// 是否执行清理动画
	/**
	 * saleList, alphaList, bitmapsort, locationX and locationY are read together by index in
	 * canvasMethod; the loop runs over saleList's 14 entries, so only the first 14 bitmapsort
	 * values are used, each 0–3 into bitmapList.
	 */
	private Float saleList[];
	private Float alphaList[];
	private int bitmapsort[];
	private Bitmap mFlyBitmap;
	private int locationX[];
	private int locationY[];

	/******************** 树叶掉落 **********************/

	private SquareFactory squareFactory;
	/**
	 * Built once in the constructor, while screenW is still 0, so each leaf's first x is (0 - 500)
	 * / 2 + nextInt(500), in -250..249; drawSquare re-picks x for leaves that have not started.
	 */
	private List<Square> listSquare;
	private long mLeafFloatTime = 1000L;
	private int randomXLen = 500;
	private static final long LEAF_FLOAT_TIME = 1000L;
	/**
	 * Fade-in counter capped at 350. canvasMethod applies (alpa / 5) * alphaList[i] with integer
	 * division first: at alpa 12 that is 2 * 1.5 = 3, and at 350 with factor 1.8 it is 70 * 1.8 =
	 * 126.
	 */
	private int alpa = 0;
	private boolean isSquare;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	public static final int MESSAGE_SCANNING_OVER = 1;// 设置扫描结束message
	public static final int MESSAGE_CLEAR_START = 2;// 设置清理转载message
	public static final int MESSAGE_CLEAR_OVER = 3;// 设置清理结束动画

	public ClearSurfaceView(Context context) {
		super(context);
		this.mContext = context;
		mHolder = getHolder();
		mHolder.addCallback(this);

		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);

		qPaint = new Paint();
		qPaint.setAntiAlias(true);
		qPaint.setStyle(Paint.Style.STROKE);
		qPaint.setStrokeWidth(3);
		qPaint.setColor(Color.GREEN);

		mPath = new Path();
		qPath = new Path();
		tPath = new Path();

		qStartX = 10;
		qStartY = 200;

		// Insertion order fixes the indexes 0..3 that bitmapsort and Square.bitmapPosition use to
		// pick a bitmap.
		mbitmap = BitmapFactory
				.decodeResource(this.getResources(), R.drawable.img_one);
		mbitmap1 = BitmapFactory
				.decodeResource(this.getResources(), R.drawable.img_two);
		mbitmap2 = BitmapFactory
				.decodeResource(this.getResources(), R.drawable.img_three);
		mbitmap3 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.img_forth);

		bitmapList.add(mbitmap);
		bitmapList.add(mbitmap1);
		bitmapList.add(mbitmap2);
		bitmapList.add(mbitmap3);
		mFlyBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.fly_hose);

		squareFactory = new SquareFactory();
		listSquare = squareFactory.generateLeafs();

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		screenW = this.getWidth();
		screenH = this.getHeight();
		// mX starts at screenW / 2 + 50, the same x as the beam's fixed top-left corner, so the
		// beam begins upright. For screenW 1080 this gives mX 590, mBottomWith 360, oBottom 432
		// and mScanningSpeed 36.
		mX = screenW / 2 + 50;
		mY = 0;
		oX = screenW; // 圆相对于近的宽度

		oY = -100; // 圆的高度

		mBottomWith = screenW / 3; // 底部的宽带
		mHeight = screenH - 50; // 扫描线的长度

		qEndX = screenW - 50;
		qEndY = qStartY;

		oHeith = screenH / 2; // 圆的高度
		oBottom = screenW / 5 * 2;
		mScanningSpeed = screenW / 30;

		locationX = new int[] { screenW / 8, screenW / 8 * 3, screenW / 8 * 6,
				-30, screenW / 8 + 160, screenW / 8 * 6 - 160,
				screenW / 8 * 6 + 100, screenW / 8 * 3 + 70, screenW / 8 - 50,
				screenW / 8 * 6, screenW / 8 * 6 - 70, screenW / 8 + 30,
				screenW / 8 + 150, screenW / 8 + 250 };// 位图的位置

		locationY = new int[] { mHeight + 50, mHeight + 50, mHeight + 50,
				mHeight, mHeight - 10, mHeight + 10, mHeight + 20,
				mHeight - 30, mHeight - 60, mHeight - 60, mHeight - 70,
				mHeight - 70, mHeight - 90, mHeight - 120 };

		saleList = new Float[] { 1.5f, 1.5f, 1.5f, 1.3f, 1.2f, 1.3f, 1.1f, 1f,
				1f, 1f, 1f, 1f, 1f, 1f };
		alphaList = new Float[] { 1.5f, 1.8f, 1.2f, 1f, 1.2f, 0.8f, 0.6f, 0.6f,
				0.6f, 0.4f, 0.4f, 0.2f, 0.2f, 0.2f };
		bitmapsort = new int[] { 0, 1, 3, 2, 3, 1, 0, 2, 1, 3, 0, 2, 1, 3, 2,
				1, 0, 3 };

		qControlX = (qEndX - qStartX) / 2;
		qCOntrolY = (qEndY - qStartY) / 2;

		mThread = new Thread(this);
		// flag must be true before start, or run would see false and exit at once.
		flag = true;

		xReturn = false;
		cReturn = false;
		oReturn = false;
		mThread.start();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only ends the loop after its current pass; the thread is not joined.
		flag = false;
	}

	@Override
	public void run() {
		while (flag) {
			// Once isSquare is true, mClearMove stops running and only frames are drawn.
			if (isClear) {
				mDraw();
				if (!isSquare) {
					mClearMove();
				}
			} else {
				mDraw();
				mGameLogic();
			}

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void mDraw() {
		// lockCanvas returns null when the surface is unavailable; that frame is then skipped.
		mCanvas = mHolder.lockCanvas();
		if (mCanvas != null) {
			mCanvas.drawColor(mContext.getResources().getColor(
					R.color.cavans));
			if (isClear) {
				clearMethod(mCanvas);
			} else {
				canvasMethod(mCanvas);
			}
			mHolder.unlockCanvasAndPost(mCanvas);
		}
	}

	public void canvasMethod(Canvas mCanvas) {
		for (int i = 0; i < (saleList).length; i++) {
			Matrix m = new Matrix();
			m.postScale(saleList[i], saleList[i]);
			// Builds a new scaled copy of the chosen bitmap for each of the 14 entries on every
			// frame.
			Bitmap dstbmp = Bitmap.createBitmap(bitmapList.get(bitmapsort[i]),
					0, 0, bitmapList.get(bitmapsort[i]).getWidth(), bitmapList
							.get(bitmapsort[i]).getHeight(), m, true);
			mPaint.reset();
			mPaint.setColor(mContext.getResources().getColor(
					R.color.canvan_line2));
			mPaint.setAlpha((int) ((alpa / 5) * alphaList[i]));
			mCanvas.drawBitmap(dstbmp, locationX[i], locationY[i] - 100, mPaint);
		}

		mPaint.reset();
		mPaint.setColor(mContext.getResources().getColor(R.color.canvan_line1));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(70);
		mPaint.setAntiAlias(true);
		Path path1 = new Path();
		// Trapezoid beam: the top edge stays fixed from screenW / 2 + 50 to screenW / 2 + 150 at
		// mY, while the bottom edge from mX to mX + mBottom at mHeight swings with mX.
		path1.moveTo(screenW / 2 + 50, mY); // 此点为多边形的起点
		path1.lineTo(mX, mHeight);
		path1.lineTo(mBottom + mX, mHeight);
		path1.lineTo(screenW / 2 + 150, mY);
		path1.close(); // 使这些点构成封闭的多边形
		mCanvas.drawPath(path1, mPaint);

		mPaint.reset();
		mPaint.setColor(mContext.getResources().getColor(R.color.canvan_line1));
		mPaint.setAlpha(70);
		mPaint.setAntiAlias(true);
		// An 80-pixel-tall oval at the beam's foot, drawn twice, once in each of the two colors.
		RectF ovas = new RectF(mX, mY + mHeight - 40, mX + mBottom, mY
				+ mHeight + 40);
		mCanvas.drawOval(ovas, mPaint);

		mPaint.reset();
		mPaint.setColor(mContext.getResources().getColor(R.color.canvan_line2));
		mPaint.setAlpha(70);
		mPaint.setAntiAlias(true);
		RectF ovas2 = new RectF(mX, mY + mHeight - 40, mX + mBottom, mY
				+ mHeight + 40);
		mCanvas.drawOval(ovas2, mPaint);

		mPaint.reset();
		mPaint.setColor(mContext.getResources().getColor(R.color.white));
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(25);
	}

	public void clearMethod(Canvas mCanvas) {
		// Forces the fade to its end value, so the increment in mClearMove stops after the first
		// cleaning frame.
		alpa = 350;
		mPaint.reset();
		mPaint.setColor(mContext.getResources().getColor(R.color.canvan_line1));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(70);
		mPaint.setAntiAlias(true);
		Path path1 = new Path();
		path1.moveTo(oX, oY); // 此点为多边形的起点
		// The bottom is centered under the 100-wide apex: the bottom's center, oX - (oBottom -
		// 100) / 2 + oBottom / 2, equals oX + 50, the top's center.
		path1.lineTo(oX - (oBottom - 100) / 2, oHeith + oY);
		path1.lineTo(oX - (oBottom - 100) / 2 + oBottom, oHeith + oY);
		path1.lineTo(oX + 100, oY);
		path1.close(); // 使这些点构成封闭的多边形
		mCanvas.drawPath(path1, mPaint);

		mPaint.reset();
		mPaint.setColor(mContext.getResources().getColor(R.color.canvan_line1));
		mPaint.setAlpha(70);
		mPaint.setAntiAlias(true);
		RectF ovas = new RectF(oX - (oBottom - 100) / 2, oHeith + oY - 40, oX
				- (oBottom - 100) / 2 + oBottom, oHeith + oY + 40);
		mCanvas.drawOval(ovas, mPaint);

		mPaint.reset();
		mPaint.setColor(mContext.getResources().getColor(R.color.canvan_line2));
		mPaint.setAlpha(70);
		mPaint.setAntiAlias(true);
		RectF ovas2 = new RectF(oX - (oBottom - 100) / 2, oHeith + oY - 40, oX
				- (oBottom - 100) / 2 + oBottom, oHeith + oY + 40);
		mCanvas.drawOval(ovas2, mPaint);

		mPaint.reset();
		mPaint.setColor(mContext.getResources().getColor(R.color.white));
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(25);
		// Centered horizontally on the apex center oX + 50 and placed 50 pixels above the apex.
		mCanvas.drawBitmap(mFlyBitmap, oX + 50 - mFlyBitmap.getWidth() / 2,
				oY - 50, mPaint);

		if (isSquare) {
			drawSquare(mCanvas);
		}
	}

	/**
	 * 扫描的动画
	 */
	public void mGameLogic() {
		if (alpa < 350) {
			alpa +=5;
		}
		// The beam foot widens with distance from the center: for screenW 1080 and mX 230, |230 -
		// 590| / 5 + 360 = 432.
		mBottom = Math.abs(mX - (screenW / 2 + 50)) / 5 + mBottomWith;
		// Bounces by moving right until mX + mBottomWith reaches screenW, then left until mX is no
		// longer above 0; a step can overshoot either bound by less than one mScanningSpeed.
		if (!xReturn) {
			if ((mX + mBottomWith) < screenW)
				mX += mScanningSpeed;
			else
				xReturn = true;
		} else {
			if (mX > 0)
				mX -= mScanningSpeed;
			else
				xReturn = false;
		}

	}

	/**
	 * 画幸运方形--树叶或花生米
	 * 
	 * @param canvas
	 *            Canvas对象
	 */
	private void drawSquare(Canvas canvas) {
		long lasteTime = System.currentTimeMillis();
		for (int i = 0; i < listSquare.size(); i++) {

			Square square = listSquare.get(i);
			// A startTime of 0 counts as never scheduled. A leaf whose start is still in the
			// future gets a new random x on every frame, inside a randomXLen-wide band centered on
			// the screen.
			if (lasteTime > square.startTime && square.startTime != 0L) {

				getSquareLocation(square, lasteTime);

				canvas.save();
				Matrix matrix = new Matrix();
				float transX = square.x;
				float transY = square.y;
				matrix.postTranslate(transX, transY);
				// 树叶的旋转
				int rotateAngle = square.rotateAngle;
				// The rotation pivot uses bitmap 0's size whatever bitmapPosition selects.
				matrix.postRotate(rotateAngle, transX
						+ bitmapList.get(0).getWidth() / 2, bitmapList.get(0)
						.getHeight()
						/ 2 + transY);
				// 树叶
				canvas.drawBitmap(bitmapList.get(square.bitmapPosition),
						matrix, mPaint);
				// 恢复画布状态
				canvas.restore();
			} else {
				square.x = (screenW - randomXLen) / 2
						+ new Random().nextInt(randomXLen);
			}

		}
	}

	/**
	 * 计算树叶或花生米的动态位置
	 * 
	 * @param tree
	 *            树叶或花生米
	 * @param currentTime
	 *            当前时间
	 */
	protected void getSquareLocation(Square tree, Long currentTime) {

		long intervalTime = currentTime - tree.startTime;

		// The value is a nextInt bound and a divisor, so a value that is not positive falls back
		// to LEAF_FLOAT_TIME.
		mLeafFloatTime = mLeafFloatTime <= 0L ? LEAF_FLOAT_TIME
				: mLeafFloatTime;

		if (intervalTime >= 0) {
			// After the float time ends, the start moves into the future, so later frames take the
			// re-position branch in drawSquare. This frame still uses a percent above 1. The new
			// bitmapPosition is only ever 0–2.
			if (intervalTime > mLeafFloatTime) {
				// reset
				tree.startTime = System.currentTimeMillis()
						+ new Random().nextInt((int) mLeafFloatTime);

				tree.bitmapPosition = new Random().nextInt(3);
			}
			float percent = ((float) intervalTime) / mLeafFloatTime;
			// The leaf rises from mHeight toward y 300: with mHeight 1870 and percent 0.5, y =
			// 1870 - 1570 * 0.5 = 1085. The x change accumulates each frame toward screenW / 2 -
			// 50.
			tree.y = mHeight - (mHeight - 300) * (percent);
			tree.x += ((screenW / 2 - tree.x - 50) * (percent) * 0.5f);
			tree.rotateAngle += 10;
		}

	}

	public void mClearMove() {
		if (alpa < 350) {
			alpa ++;
		}
		// From screenW 1080, oX falls 30 per step until it is at most 490, which takes 20 steps
		// and ends at oX 480 and oY 200; leaves then start showing.
		if (oX <= screenW / 2 - 50) {
			isSquare = true;
		} else {
			oX -= 30;
			oY += 15;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		qStartX = (int) event.getX();
		qStartY = (int) event.getY();
		// Only the curve's start and control points change; the event still goes to the default
		// handling.
		qControlX = Math.abs(qEndX - qStartX) / 2;
		qCOntrolY = Math.abs(qEndY - qStartY) / 2;
		return super.onTouchEvent(event);
	}

	private Handler myHandler;// 父页面传递过来的handler

	public void sendMessage(int msg, Handler mHadler) {
		this.myHandler = mHadler;
		switch (msg) {
		// Sets the cleaning phase but stops the loop; drawing resumes only when
		// MESSAGE_CLEAR_START starts a new thread.
		case MESSAGE_SCANNING_OVER:
			// 当扫描结束
			isClear = true;
			flag = false;
			break;
		case MESSAGE_CLEAR_START:

			isClear = true;
			flag = true;
			mThread = new Thread(this);
			mThread.start();
			break;
		// Stops the loop, hides the leaves and draws one last frame on the caller's thread.
		case MESSAGE_CLEAR_OVER:
			isClear = true;
			flag = false;
			isSquare = false;
			mDraw();
			break;

		default:
			break;
		}
	}

	private class Square {

		float x;
		float y;
		long startTime;
		int rotateAngle;
		int rotateDirection;
		int bitmapPosition;

	}

	/**
	 * mAddTime accumulates across calls, so each leaf starts later than the one before: for draws
	 * of 700 and 1500, the starts fall 700 and 2200 ms after now.
	 */
	private class SquareFactory {

		Random random = new Random();
		private static final int MAX_LEAFS = 5;

		public Square generateLeaf() {

			Square leaf = new Square();

			random.nextInt(3);

			leaf.rotateAngle = random.nextInt(360);
			leaf.rotateDirection = random.nextInt(2);
			leaf.bitmapPosition = random.nextInt(3);

			leaf.x = ((screenW - randomXLen) / 2)
					+ new Random().nextInt(randomXLen);

			mLeafFloatTime = mLeafFloatTime <= 0L ? LEAF_FLOAT_TIME
					: mLeafFloatTime;

			mAddTime += random.nextInt((int) (mLeafFloatTime * 2));

			leaf.startTime = System.currentTimeMillis() + mAddTime;

			return leaf;
		}

		public List<Square> generateLeafs() {

			return generateLeafs(MAX_LEAFS);
		}

		public List<Square> generateLeafs(int leafSize) {

			List<Square> leafs = new LinkedList<ClearSurfaceView.Square>();

			for (int i = 0; i < leafSize; i++) {

				leafs.add(generateLeaf());
			}

			return leafs;
		}
	}
}
