package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * List that lays its adapter's items out in one row and scrolls them sideways by drag and fling.
 * A tap on an item goes to the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private int mCurrentX;
	private int mMaxX;
	private boolean mDataChanged;
	private Scroller mScroller;
	private GestureDetector mGesture;
	private Rect mRect = new Rect();

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// The children are rebuilt from the adapter on the next layout pass.
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	/**
	 * Posted after a layout while a fling runs, so each frame lays out again.
	 */
	private Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops a running fling. Returning true lets the detector see the rest of
				// the gesture.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A sideways drag belongs to this list, not to a scrolling parent.
				getParent().requestDisallowInterceptTouchEvent(true);
				// distanceX is the previous minus the current x, so dragging left raises the
				// offset and moves the items left.
				mCurrentX += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated because the offset moves opposite to the finger. The
				// fling stays within 0..mMaxX.
				mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mRect);
					if (mRect.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position, since every item gets
						// exactly one child.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts at the left edge with no fling running.
		mCurrentX = 0;
		mScroller.forceFinished(true);
		mDataChanged = true;
		requestLayout();
	}

	/**
	 * The row has no selected item.
	 */
	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so the item at position starts at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		// position is a child index, which equals the adapter position here.
		View child = getChildAt(position);
		if (child != null) {
			// The child's left is padding left minus the offset plus its start, so this sets the
			// offset to the child's start.
			mCurrentX = child.getLeft() - getPaddingLeft() + mCurrentX;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With an exact height, the children are built in onLayout instead.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// A wrapping height takes the tallest item.
			fillChildren(heightMeasureSpec);
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				height = Math.max(height, getChildAt(i).getMeasuredHeight());
			}
			height += getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
		}
	}

	/**
	 * Builds one child per adapter item when the data changed, measured at their own width.
	 */
	private void fillChildren(int heightMeasureSpec) {
		if (!mDataChanged) {
			return;
		}
		removeAllViewsInLayout();
		mDataChanged = false;
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A null convert view each time, so every rebuild inflates all items again.
			View child = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				// Without params from the adapter, an item wraps its width and fills the row's
				// height.
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		measureChildren(heightMeasureSpec);
	}

	private void measureChildren(int heightMeasureSpec) {
		int childHeightSpec;
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		} else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		for (int i = 0; i < getChildCount(); i++) {
			// An unconstrained width lets each item take its own width.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			// Builds the children at the exact laid-out height.
			fillChildren(MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		// Advances a fling by one step on each layout pass.
		if (mScroller.computeScrollOffset()) {
			mCurrentX = mScroller.getCurrX();
		}

		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		// The largest offset that still fills the row, or 0 when everything fits. For example, 900
		// of items in a 600 inner width gives 300.
		mMaxX = Math.max(0, totalWidth - (right - left - getPaddingLeft() - getPaddingRight()));
		// Clamping also stops a fling at either end.
		if (mCurrentX < 0) {
			mCurrentX = 0;
			mScroller.forceFinished(true);
		} else if (mCurrentX > mMaxX) {
			mCurrentX = mMaxX;
			mScroller.forceFinished(true);
		}

		int x = getPaddingLeft() - mCurrentX;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			child.layout(x, y, x + w, y + child.getMeasuredHeight());
			x += w;
		}

		// Keeps laying out frame after frame until the fling finishes.
		if (!mScroller.isFinished()) {
			post(mRequestLayout);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The children get the event first. The detector then sees every event too, even one a
		// child consumed.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
