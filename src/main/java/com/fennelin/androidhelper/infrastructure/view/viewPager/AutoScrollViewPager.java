package com.fennelin.androidhelper.infrastructure.view.viewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every interval while auto scroll is on; after the last
 * page it goes back to the first. A touch holds the timer until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {
	private static final int MSG_SCROLL = 0;
	private static final int DEFAULT_INTERVAL = 1500;

	private long interval = DEFAULT_INTERVAL;
	private boolean isAutoScroll;

	/**
	 * Bound to the looper of the thread that creates the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SCROLL) {
				scrollOnce();
				// Reschedules itself, so scrolling continues until stopAutoScroll removes the
				// message.
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * In milliseconds. Takes effect from the next scheduled scroll.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(MSG_SCROLL);
	}

	private void sendScrollMessage() {
		// Removing first keeps at most one pending scroll, so repeated starts do not speed it up.
		handler.removeMessages(MSG_SCROLL);
		handler.sendEmptyMessageDelayed(MSG_SCROLL, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int count;
		// With zero or one page there is nothing to scroll, but the timer keeps running.
		if (adapter == null || (count = adapter.getCount()) <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next >= count) {
			// Jumps back without animation instead of sliding across every page.
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isAutoScroll) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN) {
				// A finger down pauses scrolling. Lifting or cancelling restarts a full interval.
				handler.removeMessages(MSG_SCROLL);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				sendScrollMessage();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
