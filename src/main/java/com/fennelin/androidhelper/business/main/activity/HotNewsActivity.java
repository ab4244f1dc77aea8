/*
 * Shows HotNewsFragment inside hot_news_layout under a title bar; tapping the title or the back
 * button closes the activity, and the search icon is hidden.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.fragment.HotNewsFragment;

/**
 *
 * 热点资讯
 */
public class HotNewsActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ImageButton backButton;
	private TextView titleView;
	
	private FrameLayout newsLayout;
	
	private HotNewsFragment newsFragment ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_news_layout);
		initView();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void initView(){
		backButton = (ImageButton) findViewById(R.id.browser_back);
		titleView = (TextView) findViewById(R.id.title_text);
		newsLayout = (FrameLayout) findViewById(R.id.hot_news_layout);
		newsFragment = new HotNewsFragment();
		// replace swaps out any fragment already in the container, and a new instance is created
		// on every onCreate.
		getSupportFragmentManager().beginTransaction().replace(R.id.hot_news_layout, newsFragment).commit();
		titleView.setText("热点资讯");
		
		findViewById(R.id.title_search).setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_text:
		case R.id.browser_back:
			finish();
			break;

		default:
			break;
		}
	}

}
