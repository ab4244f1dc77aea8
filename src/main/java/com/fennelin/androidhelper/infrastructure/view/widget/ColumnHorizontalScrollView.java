package com.fennelin.androidhelper.infrastructure.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Horizontal tab strip that shows a shade on each side where more tabs are hidden: the left shade
 * when scrolled away from the start, the right shade when not at the end.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout content;
	private ImageView shadeLeft;
	private ImageView shadeRight;

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param content    the row holding the tabs
	 * @param shadeLeft  shown while tabs are hidden on the left
	 * @param shadeRight shown while tabs are hidden on the right
	 */
	public void setParam(Activity activity, int screenWidth, LinearLayout content, ImageView shadeLeft,
			ImageView shadeRight, RelativeLayout column) {
		this.content = content;
		this.shadeLeft = shadeLeft;
		this.shadeRight = shadeRight;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rechecked after layout, because the content width can change without any scroll.
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	private void updateShades(int scrollX) {
		// The shades keep their visibility until setParam has been called.
		if (content == null) {
			return;
		}
		// Width of tabs that cannot all show at once. For example, content 800 in a 480 view gives
		// 320, and at scrollX 320 only the left shade shows.
		int hidden = content.getWidth() - getWidth();
		shadeLeft.setVisibility(hidden > 0 && scrollX > 0 ? View.VISIBLE : View.GONE);
		shadeRight.setVisibility(hidden > 0 && scrollX < hidden ? View.VISIBLE : View.GONE);
	}
}
