package com.fennelin.androidhelper.business.appmanger.activity;

import android.os.Bundle;

import com.fennelin.androidhelper.business.appmanger.fragment.HelperFragment;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;

/**
 * 手机管家界面, 单独承载 HelperFragment (任务列表等处打开)
 */
public class HelperActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// replace swaps out any fragment restored into the content view on recreation, so two
		// fragments never stack.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new HelperFragment()).commit();
	}

}
