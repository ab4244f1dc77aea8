package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * Horizontal pager over an adapter's views: each item fills the whole view, a drag moves between
 * neighbouring items and a release snaps to the nearest one (or the next one after a fling).
 */
public class ViewFlow extends AdapterView<Adapter> {
	/**
	 * Fling speed in pixels per second, the unit set by computeCurrentVelocity(1000, ...). A
	 * faster release moves one page instead of snapping to the nearest one.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;
	private int mCurrentScreen;
	/**
	 * Target page of a running snap, or INVALID_SCREEN when no snap is pending. mCurrentScreen
	 * changes only when the snap ends, in computeScroll.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMaximumVelocity;
	private float mLastMotionX;
	private boolean mIsBeingDragged;

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Builds one page per adapter item and shows the first.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				// Children are added without a layout request each. setSelection below requests
				// one layout for all of them.
				addViewInLayout(child, -1, params, true);
			}
		}
		setSelection(0);
	}

	@Override
	public View getSelectedView() {
		return getChildAt(mCurrentScreen);
	}

	/**
	 * Shows the item at position at once, without scrolling.
	 */
	@Override
	public void setSelection(int position) {
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		// Clamped to [0, count - 1]. With no children, min gives -1 and max turns it into 0.
		mCurrentScreen = Math.max(0, Math.min(position, getChildCount() - 1));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly this view's size, so one item fills one page.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i sits at x = i * width. With width 480, page 2 spans 960..1440, and 960 is
			// the scroll offset that shows it.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// The view jumps to the current page only when no snap is running, so a relayout during
		// the animation does not cut the scroll short.
		if (mScroller.isFinished() && mNextScreen == INVALID_SCREEN) {
			scrollTo(mCurrentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = ev.getX();
			// A page still settling is caught by the finger.
			mIsBeingDragged = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = ev.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the gesture away from the children once the finger has moved past
		// the touch slop.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(x - mLastMotionX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastMotionX = x;
			}
			if (mIsBeingDragged) {
				// Stops a scrolling parent from taking over the horizontal drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				int maxScroll = (getChildCount() - 1) * getWidth();
				int target = getScrollX() + (int) (mLastMotionX - x);
				// The scroll is clamped between the first and last page, so a drag never goes past
				// either end.
				scrollTo(Math.max(0, Math.min(target, maxScroll)), 0);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity is a rightward fling, which goes back one page. The page
				// checks keep the target inside the first and last page.
				if (velocityX > SNAP_VELOCITY && mCurrentScreen > 0) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurrentScreen < getChildCount() - 1) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture still settles on the nearest page.
			snapToDestination();
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		// Rounds to the nearest page. With width 480, scrollX 700 gives (700 + 240) / 480 = 1.
		snapToScreen((getScrollX() + width / 2) / width);
	}

	private void snapToScreen(int whichScreen) {
		mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel of travel, so a full 480-pixel page takes 960 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			// Frames keep being drawn until the scroller finishes.
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			// Once the snap has finished, its target becomes the current page.
			mCurrentScreen = mNextScreen;
			mNextScreen = INVALID_SCREEN;
		}
	}

	/**
	 * Told which item a ViewFlow has switched to.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}
}
