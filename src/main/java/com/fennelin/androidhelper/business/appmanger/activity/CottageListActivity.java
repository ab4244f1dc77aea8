/*
 * Shows the detection result by hosting a CottageListFragment in fragment_cottage. Through
 * IActionCallBack the fragment pushes a count string, which this screen shows in a badge that is
 * hidden when the count is "0". The back area just finishes the screen.
 */
package com.fennelin.androidhelper.business.appmanger.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.fragment.CottageListFragment;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;

/**
 * 安装包检测结果界面
 * 
 */
public class CottageListActivity extends BaseFragmentActivity implements
		CottageListFragment.IActionCallBack {
	CottageListFragment fragment;
	private TextView apps_count;
	private LinearLayout apps_count_layout;
	private View backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cottage_detaction_list_layout);
		initViews();
	}

	private void initViews() {
		fragment = new CottageListFragment();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_cottage, fragment).commit();
		apps_count_layout = (LinearLayout) findViewById(R.id.apps_count_layout);
		apps_count = (TextView) findViewById(R.id.apps_count);
		backLayout = findViewById(R.id.cottage_list_back_layout);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void updateDownloadingCount(String count) {
		// The badge hides only for the exact string "0"; any other text, including an empty
		// string, shows it. count must not be null, since equals is called on it.
		apps_count.setText(count);
		if (count.equals("0")) {
			apps_count_layout.setVisibility(View.GONE);
		} else {
			apps_count_layout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void downloadComplete() {

	}

}
