/*
 * Lets the user replace the account's phone number in two requests: one with method id 211,
 * carrying the new number and the stored token to get a verification code, and one with id 212
 * that also carries the 4-character code. Text watchers on the two fields set each button's look,
 * and whether the change button is clickable, from the field lengths (11 for the number, 4 for the
 * code). A successful 211 response starts a Runnable on the shared handler. It counts timeCount
 * down from 60 once a second and keeps the send button unclickable until the count reaches 0. A
 * successful 212 response writes the returned mobile and token to the local user table, records
 * the change through AddCountUtil and closes the screen. onDestroy removes pending handler
 * callbacks so the countdown stops.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangePhoneActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback{

	 private EditText new_regist_phone_edit;//新手机号

	 private TextView text_hot_title;//标题文字
	 private EditText phone_code_edit; //验证码

	 private Button user_change_phone_button;//确定修改按钮

	 private Button user_send_code_button;//发送验证码按钮

	 /**
	  * Assigned to the current instance in onCreate.
	  */
	 public static UserChangePhoneActivity userRegisterActivity;

	 public ImageButton mSearchButton, mbackView;//搜索按钮、返回按钮

	 /**
	  * Kept after a 211 response so onError can reuse its description.
	  */
	 private PersonalCenterBean personalBean; //发送验证码返回bean

	 private PersonalCenterBean personalBean_phone;//修改手机号返回bean
	 private  ProgressDialog progress_dialog;
	 /**
	  * Seconds left before the send button unlocks. 60 means no countdown is running, and any
	  * value from 1 to 59 means one is in progress; the number field's watcher relies on that
	  * range.
	  */
	 private int timeCount = 60;

	 final Handler handler = new Handler();
	 /**
	  * Each run decrements before drawing, so the first tick, one second after posting, shows 59.
	  * At 0 it does not repost: it restores the green, clickable button and resets the count to 60
	  * so the next send starts a full countdown. Otherwise it reposts itself 1000 ms later, so
	  * about 60 runs pass before the button unlocks.
	  */
	 Runnable runnable = new Runnable(){
			    public void run() {           		 
			    	timeCount--;
			    	
			    	user_send_code_button.setText(timeCount+"秒后重新发送");
	        	     if(timeCount<=0){
	        	    	 handler.removeCallbacks(runnable);
	        	    	 user_send_code_button.setBackgroundResource(R.drawable.btn_green_seletor);	    	      
	     	    	     user_send_code_button.setClickable(true);     	    	     
	     	    	     user_send_code_button.setText("重新发送验证码"); 
	     	    	     timeCount = 60;
	        	     }else {
	        	    	  user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);	    	      
		     	    	  user_send_code_button.setClickable(false); 		
			    	      handler.postDelayed(this, 1000); 
	        	     }  	    
			    }      
			    }; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_change_phone_layout); 
        initView();
        userRegisterActivity = this;
	}
	private void initView(){
		mbackView = (ImageButton) findViewById(R.id.browser_back);
		mbackView.setOnClickListener(this);
		mSearchButton = (ImageButton) findViewById(R.id.title_search);
		mSearchButton.setVisibility(View.GONE);
    	mSearchButton.setOnClickListener(this);
    	text_hot_title = (TextView) findViewById(R.id.title_text);
    	text_hot_title.setText("更改手机号");
    	user_send_code_button = (Button)findViewById(R.id.user_send_code_button);
    	user_send_code_button.setOnClickListener(this);
    	user_change_phone_button =(Button)findViewById(R.id.user_change_phone_button);
    	user_change_phone_button.setOnClickListener(this);
    	new_regist_phone_edit= (EditText)findViewById(R.id.new_phone_regist_num_id);
    	phone_code_edit = (EditText)findViewById(R.id.phone_code_edit_id);
    	new_regist_phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//设置监听器
            public void onFocusChange(View v, boolean hasFocus) {//实现OnFocusChangeListener接口，重写onFocusChange方法
               if (hasFocus) {
            	   new_regist_phone_edit.setBackgroundResource(R.drawable.user_login_edit_focus);
               } 
               else{
            	   new_regist_phone_edit.setBackgroundResource(R.drawable.user_login_edit_unfocus);
               }
            }
		});
    	phone_code_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {//设置监听器
            public void onFocusChange(View v, boolean hasFocus) {//实现OnFocusChangeListener接口，重写onFocusChange方法
               if (hasFocus) {
            	   phone_code_edit.setBackgroundResource(R.drawable.user_login_edit_focus);
               } 
               else{
            	   phone_code_edit.setBackgroundResource(R.drawable.user_login_edit_unfocus);
               }
            }
		});
    	new_regist_phone_edit.requestFocus();
    	new_regist_phone_edit.setSelection(0);//让光标显示到当前内容前面
    	// Sets the starting button state from whatever the fields hold: with either field empty,
    	// the change button starts unclickable.
    	if(TextUtils.isEmpty(new_regist_phone_edit.getText().toString())||TextUtils.isEmpty(phone_code_edit.getText().toString())){
	    	user_change_phone_button.setClickable(false);
	    	user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
        }else{
        	    user_change_phone_button.setClickable(true);           
                user_send_code_button.setBackgroundResource(R.drawable.user_login_edit_focus);
        }
    	
    	new_regist_phone_edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                // This only changes the send button's look and never its clickability. The
                // 11-character check in onClick is what stops a short number from being sent.
                // Reaching 11 characters also moves focus to the code field.
                String num = new_regist_phone_edit.getText().toString();
                if(num.length() == 11){
                	user_send_code_button.setBackgroundResource(R.drawable.btn_green_seletor);
                	user_send_code_button.setTextColor(getResources().getColor(R.color.white));
                	phone_code_edit.requestFocus();
                	phone_code_edit.setSelection(0);
                }else{
                	user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
                	user_send_code_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
                }
                // Repeated in the code field's watcher because either field may be the last one
                // edited. The change button is clickable only while both lengths match.
                if((phone_code_edit.getText().toString().length()==4)&&(new_regist_phone_edit.getText().toString().length()==11))
                {
                	user_change_phone_button.setBackgroundResource(R.drawable.btn_green_seletor);
                	user_change_phone_button.setTextColor(getResources().getColor(R.color.white));
                    user_change_phone_button.setClickable(true);
                }else{
                	user_change_phone_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
                	user_change_phone_button.setClickable(false);
                	user_change_phone_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
                }
                // While a countdown is running, the grey look overrides the green one set above.
                // This stops an edit to the number from making the locked send button look
                // available.
                if(timeCount>0 && timeCount < 60){
                	user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
                	user_send_code_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
                }
			}
    		
    	});
    	phone_code_edit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                // Mirrors the number watcher's rule: a 4-character code plus an 11-character
                // number enables the change button, and anything else disables it.
                String str = phone_code_edit.getText().toString();
                if(str.length()==4&&new_regist_phone_edit.getText().toString().length()==11){
                	user_change_phone_button.setBackgroundResource(R.drawable.btn_green_seletor);
                	user_change_phone_button.setTextColor(getResources().getColor(R.color.white));
                	user_change_phone_button.setClickable(true);
                }else{
                	user_change_phone_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
                	user_change_phone_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
                	user_change_phone_button.setClickable(false);
                }
			}
    		
    	});
	}
	/**
	 * The method ids are the ones passed to HttpApi.postRequest in onClick: 211 for sending the
	 * code and 212 for changing the number. A head.ret of "0" counts as success, and any other
	 * value shows the server's desc.d text.
	 */
	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) { 
		case 211:
			 personalBean = (PersonalCenterBean)obj;
			 if(personalBean.head.ret.equals("0")){
			     ShowToast.showShortToast(UserChangePhoneActivity.this, "发送成功");
			     user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);	    	      
		    	 user_send_code_button.setClickable(false); 		
		    	 // The button is locked here first, so the user cannot request a second code
		    	 // before the Runnable's first tick.
		    	 handler.postDelayed(runnable, 1000); 
			 }
			 else
			     ShowToast.showShortToast(UserChangePhoneActivity.this, personalBean.desc.d);
		break;
		case 212:
			 personalBean_phone = (PersonalCenterBean)obj;
			 if(personalBean_phone.head.ret.equals("0")){	   					 
			     ShowToast.showShortToast(UserChangePhoneActivity.this, "更改成功，此手机号可登录使用");
			     UserInfoDao dbUser = new UserInfoDao(this);
			     // The token in the response is stored along with the new mobile, so later
			     // requests read the token returned here rather than the old one.
			     dbUser.updatePhoneNum(personalBean_phone.body.mobile,personalBean_phone.body.token);
			     AddCountUtil.getIntence(this).changePhoneDate(AddCountUtil.action_phone);//更改手机信息
			     // The dialog was shown in onClick before the 212 request, so it must be dismissed
			     // on both outcomes or it would stay up, since it cannot be cancelled.
			     progress_dialog.dismiss();
			     finish();
			 }
			 else
		     {
				 progress_dialog.dismiss();
			     ShowToast.showShortToast(UserChangePhoneActivity.this, personalBean_phone.desc.d);
		     }
			break;
			default:
			break;
		}
	}
	/**
	 * Shows the description from the last response stored for the same method, if there is one.
	 * With none stored, a 211 error shows nothing and a 212 error only closes the dialog.
	 */
	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 211:
			if(personalBean!=null && personalBean.desc!=null)
			     ShowToast.showShortToast(UserChangePhoneActivity.this, personalBean.desc.d);
			break;
		case 212:
			// progress_dialog is always created in onClick before a 212 request is posted, so it
			// is non-null here.
			if(progress_dialog.isShowing())
			     progress_dialog.dismiss();
			if(personalBean_phone!=null && personalBean_phone.desc!=null)
			    ShowToast.showShortToast(UserChangePhoneActivity.this, personalBean_phone.desc.d);
			break;
		}
	}
	@Override
	public void onClick(View v) {
		  switch (v.getId()) {
		case R.id.browser_back:
			 finish();
			break;
		case R.id.title_search:
  	         DataRetrievalActivity.startActivityDRA(this, DataRetrievalActivity.EnterType.ENTER_BLANK, null);
				break;
		case R.id.user_send_code_button:
			// With no network only a toast appears, and a number that is not 11 characters is
			// ignored silently.
			if (!NetUtils.isNetworkAvailable(UserChangePhoneActivity.this)) {
				ShowToast.showShortToast(UserChangePhoneActivity.this,getResources()
						.getString(R.string.fennelin_net_error));
			} else {
			    if(!TextUtils.isEmpty(new_regist_phone_edit.getText().toString())&&new_regist_phone_edit.getText().toString().length()==11){

			        UserInfoDao userdb = new UserInfoDao(this);
                    JSONObject head = new JSONObject();
                    JSONObject body = new JSONObject();
                    JSONObject totalBody = new JSONObject();
                    // If queryUserToken returns null, org.json's put removes the key instead of
                    // storing it, so the body is sent without a token.
                    try {
                        head.put("flowCode", "1431335401730");
                        head.put("sign", "qqq");
    
                        body.put("mobile", new_regist_phone_edit.getText().toString());
                        body.put("token", userdb.queryUserToken());
                        
                        totalBody.put("head", head);
                        totalBody.put("body", body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The serialized head/body JSON is signed and AES-encrypted into the request
                    // string. The activity passes itself as the callback, so the reply comes back
                    // to onSuccess or onError with id 211.
                    String str = AESUtil.signAndAES(totalBody.toString(), "AES_KEY_PLACEHOLDER");
                    HttpApi.postRequest(this, 211, str, this); 
			    }
			}
			  break;
		case R.id.user_change_phone_button:	
			// Shown before any check and not cancellable. Each early exit below dismisses it, and
			// a posted request leaves it open until the 212 callback.
			progress_dialog = ProgressDialog.show(this, "加载中...", "请等待...",true, false);
			if (!NetUtils.isNetworkAvailable(UserChangePhoneActivity.this)) {
				ShowToast.showShortToast(UserChangePhoneActivity.this,
						getResources().getString(R.string.fennelin_net_error));
				progress_dialog.dismiss();
			} else 
			{
				// The break leaves the switch once the dialog is dismissed, skipping the length
				// checks.
				if(TextUtils.isEmpty(new_regist_phone_edit.getText().toString())){
					ShowToast.showShortToast(this, "手机号不能为空");
					progress_dialog.dismiss();
					break;
				}
				UserInfoDao userdb = new UserInfoDao(this);
				// Same length rule as the watchers. This guards the case where the button was
				// clicked while its enabled state was stale.
				if((new_regist_phone_edit.getText().toString().length()==11)&&(phone_code_edit.getText().toString().length()==4))
				{
                    JSONObject head = new JSONObject();
                    JSONObject body = new JSONObject();
                    JSONObject totalBody = new JSONObject();
                    try {
                        head.put("flowCode", "1431335401730");
                        head.put("sign", "qqq");
    
                        body.put("mobile", new_regist_phone_edit.getText().toString());
                        body.put("veriCode", phone_code_edit.getText().toString());
                        body.put("token", userdb.queryUserToken());
                        
                        totalBody.put("head", head);
                        totalBody.put("body", body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Uses AddCountUtil.passKey as the key, unlike the send-code request above.
                    String str = AESUtil.signAndAES(totalBody.toString(), AddCountUtil.passKey );
    
    			    HttpApi.postRequest(this, 212, str, this); 
				}else{
					ShowToast.showShortToast(UserChangePhoneActivity.this,"格式不对");
					progress_dialog.dismiss();
				}
			}	
			break;
		default:
			break;
		}
	}
	protected void onPause() {//获取时长
        DataCollect.onPause(this);
        super.onPause();
        StatService.onPause(this);
    }
    
	protected void onResume() {//获取时长
        DataCollect.onResume(this);
        super.onResume();
        StatService.onResume(this);
    }
	protected void onDestroy() {
		// Stops the countdown from touching the button after the views are gone. The second call
		// also clears any other message left on this handler.
		handler.removeCallbacks(runnable);
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
