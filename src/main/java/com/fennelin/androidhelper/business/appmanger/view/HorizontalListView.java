package com.fennelin.androidhelper.business.appmanger.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Lays out one view per adapter item in a single row and scrolls it horizontally, by drag or
 * through moveToleft/moveToRight. Every item view is kept, so it suits short lists such as the
 * icon strip of the boost screens.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mTotalWidth;
	private float mLastX;

	/**
	 * Any change to the adapter's data rebuilds every item view.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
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
		fillViews();
	}

	private void fillViews() {
		// Removing in layout avoids a layout request per removal. One requestLayout follows at the
		// end.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so the adapter builds a fresh view for each item,
				// and nothing is recycled.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = generateDefaultLayoutParams();
				}
				// -1 appends at the end. true suppresses a layout request per child, and the
				// child's own params, such as the adapter's width, are kept.
				addViewInLayout(child, -1, params, true);
			}
		}
		// Reset to the first item, since the old offset may not fit the new list.
		scrollTo(0, 0);
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/**
	 * Scrolls so that the item at this position starts at the left edge.
	 */
	@Override
	public void setSelection(int position) {
		View child = getChildAt(position);
		if (child != null) {
			scrollTo(child.getLeft() - getPaddingLeft(), 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Children are never limited in width. Their height is at most the space left after
		// padding.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, heightSize), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		mTotalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getLayoutParams().width;
			// A fixed layout width is applied exactly. MATCH_PARENT and WRAP_CONTENT are negative,
			// so those children choose their own width.
			child.measure(childWidth >= 0
					? MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			mTotalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int width = resolveSize(mTotalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
		// Re-clamps the scroll offset against the widths just laid out.
		scrollTo(getScrollX(), 0);
	}

	/**
	 * Keeps the scroll position between the first item and the last item reaching the right edge.
	 */
	@Override
	public void scrollTo(int x, int y) {
		// For example, items totalling 720px in a 480px view allow offsets 0 to 240. When
		// everything fits, only 0 is allowed.
		int maxX = Math.max(0, getTotalWidth() - getWidth());
		// y is always forced to 0, so the row never scrolls vertically.
		super.scrollTo(Math.max(0, Math.min(x, maxX)), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left lowers x, so scrollX grows and later items come into view.
			scrollBy((int) (mLastX - event.getX()), 0);
			mLastX = event.getX();
			return true;
		}
		// UP and CANCEL fall through here. No fling follows a drag.
		return super.onTouchEvent(event);
	}

	/**
	 * Width of all items together, padding included.
	 */
	public int getTotalWidth() {
		return mTotalWidth + getPaddingLeft() + getPaddingRight();
	}

	/**
	 * Some items are hidden past the left edge.
	 */
	public boolean hasMoreLeftItems() {
		return getScrollX() > 0;
	}

	/**
	 * Some items are hidden past the right edge.
	 */
	public boolean hasMoreRightItems() {
		return getScrollX() + getWidth() < getTotalWidth();
	}

	/**
	 * Moves the row one item to the left, showing the next item on the right.
	 */
	public void moveToleft() {
		scrollBy(getItemWidth(), 0);
	}

	/**
	 * Moves the row one item to the right, showing the previous item on the left.
	 */
	public void moveToRight() {
		scrollBy(-getItemWidth(), 0);
	}

	private int getItemWidth() {
		// The first item's width is used for every step, as if all items were equally wide. With
		// no items the step is 0.
		return getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
	}
}
