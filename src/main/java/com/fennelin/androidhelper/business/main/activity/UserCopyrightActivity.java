package com.fennelin.androidhelper.business.main.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.users.analysis.DataCollect;

import java.io.IOException;
import java.io.InputStream;

public class UserCopyrightActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_copy_right);
		tv = (TextView) findViewById(R.id.user_copy_right);
		(findViewById(R.id.content)).setBackgroundColor(Color.parseColor("#ffffffff"));
		init();
	}
	private void init(){
		try {
			InputStream is = getAssets().open("copyright.txt");
			// The buffer is sized from available() and filled by a single read call.
			int size = is.available();

	        // Read the entire asset into a local byte buffer.
	        byte[] buffer = new byte[size];
	        is.read(buffer);
	        is.close();

	        // Convert the buffer into a string.
			String text = new String(buffer, "UTF8");
			tv.setText(text);
		} catch (IOException e) {
			// A failed read leaves the text view empty, but the title bar setup below still runs
			// because it sits outside the try.
			e.printStackTrace();
		} 
		(this.findViewById(R.id.title_search)).setVisibility(View.GONE);
		TextView title_text=(TextView)this.findViewById(R.id.title_text);
		title_text.setText("用户协议");
	    (this.findViewById(R.id.title_text)).setOnClickListener(this);
	    (this.findViewById(R.id.browser_back)).setOnClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	    DataCollect.onPause(this);
	    StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    DataCollect.onResume(this);
	    StatService.onResume(this);
	}

	@Override
	public void onClick(View v) {
		// Only the title and back views are registered, so any click closes the screen.
		finish();
	}
}
