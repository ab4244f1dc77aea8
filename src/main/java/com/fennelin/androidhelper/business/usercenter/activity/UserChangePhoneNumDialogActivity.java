/*
 * Shows the current phone number with its middle digits masked, and opens UserChangePhoneActivity
 * from the change button when AddCountUtil allows it. The number comes first from the "old_phone"
 * intent extra in onCreate. onResume then replaces the displayed text with the number from the
 * local user record when one exists, and recomputes isChangePhone. Every click and every touch the
 * activity handles itself closes the screen.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;

public class UserChangePhoneNumDialogActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private ImageView close_image;//关闭对话框
	private Button change_button;//更换手机号
	private String old_phone = "";//旧手机号
	private TextView dlg_phone_num_text;//显示需要更改的手机号码
	/**
	 * Set only in onResume, so it is current by the time a click can arrive.
	 */
	private boolean isChangePhone;//每天是否更改过手机号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_alert_change_phone_num);
		
		Intent intent = getIntent();
		if(intent!=null)
		{
		    old_phone = intent.getStringExtra("old_phone");	
		}
		
		initView();
	}
	private void initView()
	{
		close_image = (ImageView)findViewById(R.id.dlg_phone_num_close_icon);
		change_button = (Button)findViewById(R.id.dlg_phone_num_button);
		dlg_phone_num_text = (TextView)findViewById(R.id.dlg_phone_num_text);
		//设置按钮监听事件
		close_image.setOnClickListener(this);
		change_button.setOnClickListener(this);
		
		// Masks the middle digits, so "13812345678" becomes "138****5678" and "12345" becomes
		// "123****". A missing old_phone extra or one under 3 characters is shown unmasked.
		StringBuffer num = new StringBuffer(old_phone == null ? "" : old_phone);
        if(num.length() >= 3){
            num.replace(3, 7, "****");
        }
        dlg_phone_num_text.setText(num);
        dlg_phone_num_text.setEnabled(false);
	}
	/**
	 * Only touches not consumed by a child view reach this method, so tapping the dialog's
	 * background or outside area closes it.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		finish();
		return true;
	}
	@Override
	public void onClick(View v) {
		
		// The close icon has no case of its own; it reaches the finish below like every other
		// click.
		switch (v.getId()) {
		case R.id.dlg_phone_num_button:
			if(isChangePhone)
			{
				// Checks the number from the intent extra, not the database number onResume may
				// have displayed.
				if(TextUtils.isEmpty(old_phone)||old_phone.length()<=0){
					ShowToast.showShortToast(UserChangePhoneNumDialogActivity.this, "手机号不能为空");
				}else{
					Intent change_phone = new Intent(UserChangePhoneNumDialogActivity.this,UserChangePhoneActivity.class);
					startActivity(change_phone);
				}
			}else
			{
				ShowToast.showShortToast(UserChangePhoneNumDialogActivity.this, "每天只有一次更改机会");
			}
			break;
		}
		// Runs after every click, so the dialog closes whether the change screen opened or a toast
		// was shown.
		finish();
	}
	protected void onPause() {//获取时长
        DataCollect.onPause(this);
        super.onPause();
        StatService.onPause(this);
    }
    
	protected void onResume() {//获取时长
        DataCollect.onResume(this);
        super.onResume();
        // Runs on every resume, so returning to this screen shows the number currently stored.
        UserInfoDao dbUser = new UserInfoDao(this);
	    if(dbUser.isUserinfo()){
	        UserInfoBean userinfo = dbUser.queryUser();
	        if(userinfo!=null){
	            // The number stored in the database replaces the one from the intent, with the
	            // same 3-character minimum for the mask.
	            StringBuffer num = new StringBuffer(userinfo.getPhoneNum() == null ? "" : userinfo.getPhoneNum());
	            if(num.length() >= 3){
	                num.replace(3, 7, "****");
	            }
	            dlg_phone_num_text.setText(num);
	        }
	    }
	    // The value is passed to AddCountUtil with the same action_phone key that
	    // UserChangePhoneActivity records after a successful change.
	    isChangePhone = AddCountUtil.getIntence(UserChangePhoneNumDialogActivity.this).isOneDay(AddCountUtil.action_phone);
        StatService.onResume(this);
    }

}
