/*
 * Linear layout that inflates the load-error layout into itself from each of its three
 * constructors, so a view created from XML and one created in code get the same children.
 */
package com.fennelin.androidhelper.goldmall.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.goldmall.R;

public class CustomWebViewLoadErrorView extends LinearLayout {
	@SuppressLint("NewApi")
	public CustomWebViewLoadErrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CustomWebViewLoadErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomWebViewLoadErrorView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// With this as the root, the children are attached to this layout and inflate returns the
		// layout itself, so getFreshButton returns this view.
		v = LayoutInflater.from(context).inflate(R.layout.load_error_view, this);
	}
	
	public View getFreshButton(){
		return v;
	}
	
	private View v;
	private View ebg,efg1;
	private View efg2;
	private Button mFreshButton;
	private Button mSettingButton;
	private TextView ctv2,ctv3,ctv4,ctv5;
}
