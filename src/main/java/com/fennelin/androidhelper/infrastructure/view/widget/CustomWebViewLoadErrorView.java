/*
 * Error panel for a failed page load whose buttons and message are chosen once, at construction,
 * from whether a network is available then. With a network it shows a single refresh button and
 * the response-error text; without one it shows refresh plus a Wi-Fi settings button and the
 * no-network text. Both refresh buttons forward their click to the panel itself, which callers
 * reach through getFreshButton.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;

public class CustomWebViewLoadErrorView extends RelativeLayout {

	private Button mFreshButton;
	private Button mFreshButtonOnly;
	private Button mSettingButton;
	private ImageView mErrorImg;
	private View v;
	private TextView errorToast;

	@SuppressLint("NewApi")
	public CustomWebViewLoadErrorView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public CustomWebViewLoadErrorView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public CustomWebViewLoadErrorView(final Context context) {
		super(context);
		initView(context);
	}

	private void initView(final Context context) {
		// Inflating with this as root attaches the layout and returns this view, so v is the panel
		// itself.
		v = LayoutInflater.from(context).inflate(R.layout.load_error_view, this);
		mFreshButton = (Button) v.findViewById(R.id.browser_load_error_view_fresh);
		mFreshButtonOnly = (Button) v.findViewById(R.id.browser_load_error_view_fresh_only);
		mSettingButton = (Button) v.findViewById(R.id.browser_load_error_view_setting);
		mErrorImg = (ImageView) v.findViewById(R.id.fennelin_error_img);
		errorToast = (TextView) v.findViewById(R.id.fennelin_error_toast_text);
		// Checked only here; the buttons shown stay the same if connectivity changes later.
		if (NetUtils.isNetworkAvailable(context)) {
			mFreshButton.setVisibility(GONE);
			mSettingButton.setVisibility(GONE);
			mFreshButtonOnly.setVisibility(VISIBLE);
			errorToast.setText(getResources().getString(R.string.fennelin_response_error_toast));
			mErrorImg.setImageResource(R.drawable.load_error_not);
		} else {
			mFreshButton.setVisibility(VISIBLE);
			mSettingButton.setVisibility(VISIBLE);
			mFreshButtonOnly.setVisibility(GONE);
			errorToast.setText(getResources().getString(R.string.fennelin_error_toast));
			mErrorImg.setImageResource(R.drawable.load_error_not_internet);
		}

		mSettingButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the system Wi-Fi settings through the context passed to the constructor.
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				context.startActivity(intent);
			}
		});

		View.OnClickListener freshClick = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// v is the panel, so a refresh tap runs whatever click listener the caller set on
				// the view returned by getFreshButton.
				v.performClick();
			}
		};
		mFreshButton.setOnClickListener(freshClick);
		mFreshButtonOnly.setOnClickListener(freshClick);
	}

	public View getFreshButton() {
		return v;
	}


}
