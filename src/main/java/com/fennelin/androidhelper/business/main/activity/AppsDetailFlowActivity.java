package com.fennelin.androidhelper.business.main.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.ImageSizeUrlUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ViewFlow;

/**
 * Full-screen viewer of an app's screenshots. Takes the extras "pics" (the picture URLs) and
 * "position" (the picture shown first); pictures are swiped sideways and a tap closes the viewer.
 */
public class AppsDetailFlowActivity extends BaseFragmentActivity {
	private String[] pics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.apps_detail_flow_layout);
		// The "pics" extra is required, since getCount and getView read it without a null check.
		pics = getIntent().getStringArrayExtra("pics");
		// With no "position" extra, the first picture is shown.
		int position = getIntent().getIntExtra("position", 0);

		ViewFlow viewFlow = (ViewFlow) findViewById(R.id.apps_detail_flow_view);
		viewFlow.setAdapter(new PicsAdapter());
		// Called after setAdapter, so the position must be within 0 to pics.length - 1.
		viewFlow.setSelection(position);
	}

	private class PicsAdapter extends BaseAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public Object getItem(int position) {
			return pics[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(AppsDetailFlowActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The adapter is the click listener for every picture, so a tap anywhere on any
			// picture closes the viewer.
			imageView.setOnClickListener(this);
			// The full-size picture, without the size parameters of the detail page thumbnails.
			imageLoader.displayImage(ImageSizeUrlUtils.doWithFlowImageBig(pics[position]), imageView, options);
			return imageView;
		}

		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
