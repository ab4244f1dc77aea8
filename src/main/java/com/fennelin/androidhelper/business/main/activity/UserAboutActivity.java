/*
 * Shows the about screen. onCreate wires the title bar and several rows to one click handler, and
 * onClick dispatches on the clicked view's id. Tapping the underlined number copies its plain text
 * to the clipboard. One row opens UserCopyrightActivity, another opens the app's store listing and
 * records a count, and the title or back button closes the screen. onResume and onPause forward
 * each lifecycle change to the two analytics helpers in matching pairs.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;

public class UserAboutActivity extends BaseFragmentActivity implements View.OnClickListener{
	private TextView mTitleView;
	private ImageButton mBackView;
	private TextView version;
	private TextView qq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_about);
	    
	    (findViewById(R.id.browser_back)).setOnClickListener(this);
	    (findViewById(R.id.aboutUs_tel)).setOnClickListener(this);
	    (findViewById(R.id.aboutUs_weibo)).setOnClickListener(this);
	    (findViewById(R.id.about_user)).setOnClickListener(this);
	    (findViewById(R.id.about_shoucang)).setOnClickListener(this);
	    
	    qq = (TextView) findViewById(R.id.aboutUs_qq);
	    qq.setOnClickListener(this);
	    // Html.fromHtml wraps the number in an underline span; getText().toString() in onClick
	    // later returns only the characters, without the tags.
	    qq.setText(Html.fromHtml("<u>"+"123456789"+"</u>"));
	    
	    mTitleView=(TextView)this.findViewById(R.id.title_text);
	    mBackView=(ImageButton)this.findViewById(R.id.browser_back);
	    mBackView.setOnClickListener(this);
	    (this.findViewById(R.id.title_text)).setOnClickListener(this);
	    mTitleView.setText("关于我们");
	    (this.findViewById(R.id.title_search)).setVisibility(View.GONE);
	  }

	@Override
	public void onClick(View v){
		// Every view registered in onCreate routes here, and ids with no case of their own reach
		// default and are ignored.
		int i = v.getId();
		switch(i){
		case R.id.aboutUs_qq:
			copy(qq.getText().toString());
			ShowToast.showShortToast(this, "已将群号复制到剪切板");
			break;
		case R.id.about_user:
			Intent intent2 = new Intent(this, UserCopyrightActivity.class);
			startActivity(intent2);
			break;
		case R.id.about_shoucang:
			// Opens this app's own store page by package name; without an app that handles
			// market URIs a toast is shown instead.
			Uri uri = Uri.parse("market://details?id="+getPackageName());  
		    Intent scoreIntent = new Intent(Intent.ACTION_VIEW,uri);  
		    scoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);	  
		    if(scoreIntent != null) {  
		        try {
		        startActivity(scoreIntent);
		        // Runs only when startActivity did not throw, so a missing store app records no
		        // count.
		        AddCountUtil.getIntence(UserAboutActivity.this).addCount(AddCountUtil.action_16, "", "", AddCountUtil.resType1);
		        } catch (ActivityNotFoundException e) {
		        	ShowToast.showShortToast(this, "未找到应用市场");
		        }
		    }  
			break;
		// Tapping the title behaves the same as the back button.
		case R.id.title_text:
		case R.id.browser_back:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    // Pairs with the calls in onResume so the analytics helpers see each visible period of
	    // this screen.
	    DataCollect.onPause(this);
	    StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	    DataCollect.onResume(this);
	    StatService.onResume(this);
	}
	
	
	/**
	 * Needed because setText on android.content.ClipboardManager is deprecated.
	 */
	@SuppressWarnings("deprecation")
	public void copy(String content) {
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// Trimming drops surrounding whitespace, so " 123 " is stored as "123".
		cmb.setText(content.trim());
	}
}
