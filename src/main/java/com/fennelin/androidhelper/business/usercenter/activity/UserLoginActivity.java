/*
 * Runs a phone-number login screen. The user enters an 11-character mobile number, asks for a
 * verification code, then submits the number with a 4-character code. Text watchers enable and
 * restyle the send-code and login buttons as field lengths change, and a Handler-posted runnable
 * runs a 60-second countdown that blocks repeat code requests. Both requests are built as
 * head/body JSON, passed through AESUtil.signAndAES and posted with HttpApi under request ids 201
 * (send code) and 224 (login). The replies come back to this activity's onSuccess/onError, and a
 * successful login rewrites the stored user record and finishes with a result.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.PixelUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the HTTP callback, so onSuccess and onError tell the two
 * requests apart only by the request id passed to HttpApi.postRequest.
 */
public class UserLoginActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback {

	private EditText new_regist_phone_edit;
	private ImageView close_image;
	/**
	 * Created only when a login request is about to be sent, and dismissed in the 224 branches of
	 * onSuccess and onError.
	 */
	private ProgressDialog progress_dialog;
	private EditText phone_code_edit;
	/**
	 * Set in onCreate and cleared after a successful login, so other code can reach the live
	 * screen through it.
	 */
	public static UserLoginActivity userLoginActivity;
	/**
	 * Seconds left on the resend countdown; 60 means idle, and 1 to 59 means a countdown is
	 * running.
	 */
	private int timeCount = 60;
	private Button user_send_code_button;
	private Button user_login_button;

	/**
	 * The back key finishes with UserLoginCenterActivity.resultCode instead of the login result,
	 * and still passes the event on to super.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(UserLoginCenterActivity.resultCode, intent);
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_alert_once_login);
		initView();
		userLoginActivity = this;
	}

	/**
	 * Binds the views, styles the buttons for the initial field contents, and installs the focus
	 * and text listeners that keep the button states in step with input.
	 */
	private void initView() {
		user_send_code_button = (Button) findViewById(R.id.user_send_code_button);
		user_send_code_button.setOnClickListener(this);
		user_send_code_button.setClickable(false);
		user_login_button = (Button) findViewById(R.id.dlg_phone_num_button);
		user_login_button.setOnClickListener(this);
		new_regist_phone_edit = (EditText) findViewById(R.id.new_phone_regist_num_id);
		phone_code_edit = (EditText) findViewById(R.id.phone_code_edit_id);
		close_image = (ImageView) findViewById(R.id.dlg_phone_num_close_icon);
		close_image.setOnClickListener(this);
		
		if(!TextUtils.isEmpty(new_regist_phone_edit.getText().toString()) && !TextUtils.isEmpty(phone_code_edit.getText().toString())){
			user_login_button.setClickable(true);
			user_send_code_button.setBackgroundResource(R.drawable.user_login_edit_focus);
			user_send_code_button.setTextColor(getResources().getColor(R.color.white));
		}else {
			user_login_button.setClickable(false);
			user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
			user_send_code_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
		}
		// Both focus branches reset the padding to 14dp, because replacing the background drawable
		// can replace the view's padding.
		new_regist_phone_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					new_regist_phone_edit.setBackgroundResource(R.drawable.user_login_edit_focus);
					new_regist_phone_edit.setPadding(PixelUtils.dip2px(getApplicationContext(), 14), 0, 0, 0);
				} else {
					new_regist_phone_edit.setBackgroundResource(R.drawable.user_login_edit_unfocus);
					new_regist_phone_edit.setPadding(PixelUtils.dip2px(getApplicationContext(), 14), 0, 0, 0);
				}
			}
		});
		phone_code_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					phone_code_edit.setBackgroundResource(R.drawable.user_login_edit_focus);
					phone_code_edit.setPadding(PixelUtils.dip2px(getApplicationContext(), 14), 0, 0, 0);
				} else {
					phone_code_edit.setBackgroundResource(R.drawable.user_login_edit_unfocus);
					phone_code_edit.setPadding(PixelUtils.dip2px(getApplicationContext(), 14), 0, 0, 0);
				}
			}
		});
		// Focus starts on the phone field with the cursor at position 0.
		new_regist_phone_edit.requestFocus();
		new_regist_phone_edit.setSelection(0);
		new_regist_phone_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String num = new_regist_phone_edit.getText().toString();
				if (num.length() == 11) {
					user_send_code_button.setBackgroundResource(R.drawable.btn_green_seletor);
					user_send_code_button.setTextColor(getResources().getColor(R.color.white));
					phone_code_edit.requestFocus();
					phone_code_edit.setSelection(0);
					user_send_code_button.setClickable(true);
				} else {
					user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
					user_send_code_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
					user_send_code_button.setClickable(false);
				}
				if (!(phone_code_edit.getText().toString().length() == 4 && new_regist_phone_edit.getText()
						.toString().length() == 11)) {
					user_login_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
					user_login_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
					user_login_button.setClickable(false);
				}else {
					user_login_button.setBackgroundResource(R.drawable.btn_green_seletor);
					user_login_button.setTextColor(getResources().getColor(R.color.white));
					user_login_button.setClickable(true);
				}
				// Editing the number during a countdown would otherwise turn the send button green
				// again. For example, at timeCount 42 it is forced back to grey, and only the
				// runnable's last tick restyles it.
				if(timeCount > 0 && timeCount < 60){
					user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
					user_send_code_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
		phone_code_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = phone_code_edit.getText().toString();
				if (str.length() == 4 && new_regist_phone_edit.getText().toString().length() == 11) {
					user_login_button.setBackgroundResource(R.drawable.btn_green_seletor);
					user_login_button.setTextColor(getResources().getColor(R.color.white));
					user_login_button.setClickable(true);
				} else {
					user_login_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
					user_login_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
					user_login_button.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	final Handler handler=new Handler();  //定时进程
	/**
	 * Each tick lowers timeCount by one and shows the seconds left. The first tick comes 1000 ms
	 * after a successful send and shows 59; after 60 ticks the count reaches 0, the button is
	 * re-enabled, its label is restored and timeCount goes back to 60 for the next send.
	 */
	Runnable   runnable=new Runnable(){
	   @Override
	   public void run() {
		   timeCount--;
		   user_send_code_button.setText("再次获取("+timeCount+"s)");
			if(timeCount<=0){
				handler.removeCallbacks(runnable);
				user_send_code_button.setBackgroundResource(R.drawable.btn_green_seletor);
				user_send_code_button.setTextColor(getResources().getColor(R.color.white));
				user_send_code_button.setClickable(true);
				user_send_code_button.setText("发送验证码");
				timeCount = 60;
		    }else {
				user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
				user_send_code_button.setTextColor(getResources().getColor(R.color.common_middle_dark_gray));
				user_send_code_button.setClickable(false);
			    // Reposts itself only while time remains, so the chain stops on its own at zero.
			    handler.postDelayed(this, 1000);
		   }
	   }
	};

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 224:
			PersonalCenterBean personalBean = (PersonalCenterBean) obj;
			if (personalBean.head.ret.equals("0")) {
				progress_dialog.dismiss();
				// The comparison is against the string "true", so the server's first-login message
				// is shown only for that exact value.
				if(personalBean.body.firstLogin.equals("true")){
					ShowToast.showShortToast(this, personalBean.body.firstLoginDesc);
				}else {
					ShowToast.showShortToast(this, "登录成功");
				}
				// The old user info is deleted before the new record is inserted, so the stored
				// user reflects this login.
				UserInfoDao dbUser = new UserInfoDao(this);
				dbUser.deleteUserinfo();
				UserInfoBean userInfo = new UserInfoBean();
				userInfo.setAccountId(personalBean.body.token);
				userInfo.setUserName(personalBean.body.nickName);
				userInfo.setCoinCount(personalBean.body.coinCount);
				userInfo.setPhoneNum(personalBean.body.mobile);
				userInfo.setLoginType("0");
				userInfo.setCanSign(personalBean.body.canSign);
				userInfo.setUrl("");
				userInfo.setAvatarUrl(personalBean.body.avatarUrl);
				userInfo.setTitleName(personalBean.body.title);
				// Five body fields joined by commas in a fixed order: experience, level, levelKey,
				// nextLevel, nextLevelKey. For example experience 120 and level 3 give
				// "120,3,<levelKey>,4,<nextLevelKey>" when nextLevel is 4. Readers must split in
				// this same order.
				String level = personalBean.body.experience+","+personalBean.body.level+","+personalBean.body.levelKey+","
				+personalBean.body.nextLevel+","+personalBean.body.nextLevelKey;
				userInfo.setLevel(level);
				dbUser.insertUserinfo(userInfo);
				Intent intent = new Intent();
				intent.putExtra("lotteryResult", 1);
				intent.putExtra("bettingCount", personalBean.body.bettingCount);
				// The caller receives MainHelperActivity.requestCodeTwo with lotteryResult 1 and
				// the server's bettingCount.
				setResult(MainHelperActivity.requestCodeTwo, intent);
				finish();
				userLoginActivity = null;
			} else {
				progress_dialog.dismiss();
				ShowToast.showShortToast(this, personalBean.desc.d);
			}
			break;
		case 201:
			PersonalCenterBean personalBean_code = (PersonalCenterBean) obj;
			if (personalBean_code.head.ret.equals("0")) {
				ShowToast.showShortToast(this, "发送成功");
				user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
				user_send_code_button.setClickable(false);
				// The countdown starts only after the server accepts the send, not when the button
				// is tapped.
				handler.postDelayed(runnable, 1000);
			} else {
				ShowToast.showShortToast(this, personalBean_code.desc.d);
				// On a rejected send the button stays disabled and focus returns to the number
				// field.
				new_regist_phone_edit.requestFocus();
			}
			break;

		default:

			break;
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 224:
			progress_dialog.dismiss();
			ShowToast.showShortToast(this, "登录失败");
			break;
		case 201:
			ShowToast.showShortToast(this, "发送失败");
			user_send_code_button.setClickable(true);
			user_send_code_button.setBackgroundResource(R.drawable.btn_green_seletor);
			break;
		default:

			break;
		}
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_phone_num_close_icon:
			Intent intent = new Intent();
			setResult(UserLoginCenterActivity.resultCode, intent);
			finish();
			break;
		case R.id.title_search:
			DataRetrievalActivity.startActivityDRA(this, DataRetrievalActivity.EnterType.ENTER_BLANK, null);
			break;
		// The network is checked first. A request is built only for an 11-character number, and
		// its body carries the stored user token next to the mobile number.
		case R.id.user_send_code_button:
			if (!NetUtils.isNetworkAvailable(this)) {
				ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
			} else {
				if (!TextUtils.isEmpty(new_regist_phone_edit.getText().toString())) {
					if (new_regist_phone_edit.getText().toString().length() == 11) {
						UserInfoDao userdb = new UserInfoDao(this);
						JSONObject head = new JSONObject();
						JSONObject body = new JSONObject();
						JSONObject totalBody = new JSONObject();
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
						String str = AESUtil.signAndAES(totalBody.toString(), AddCountUtil.passKey);
						HttpApi.postRequest(this,201, str, this);
					}
					// The button is disabled as soon as the request goes out. onSuccess keeps it
					// disabled and starts the countdown, and onError re-enables it.
					user_send_code_button.setBackgroundResource(R.drawable.btn_grey_frame_unselected);
					user_send_code_button.setClickable(false);
				}
			}
			break;
		// Checks run in order: network, empty number, number shorter than 11, then exact lengths
		// 11 and 4 before the request is sent.
		case R.id.dlg_phone_num_button:
			if (!NetUtils.isNetworkAvailable(this)) {
				ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
			} else if(TextUtils.isEmpty(new_regist_phone_edit.getText().toString())){
				ShowToast.showShortToast(this, "手机号不能为空");
			} else if(new_regist_phone_edit.getText().toString().length()<11){
				ShowToast.showShortToast(this, "手机号格式错误");
			} else {
				// The dialog is indeterminate and not cancelable, so it stays until one of the 224
				// callbacks dismisses it.
				progress_dialog = ProgressDialog.show(this, "加载中...", "请等待...", true, false);
				new UserInfoDao(this);
				if (new_regist_phone_edit.getText().toString().length() == 11
						&& phone_code_edit.getText().toString().length() == 4) {
					JSONObject head = new JSONObject();
					JSONObject body = new JSONObject();
					JSONObject totalBody = new JSONObject();
					try {
						head.put("flowCode", "1431335401730");
						head.put("sign", "qqq");
						body.put("mobile", new_regist_phone_edit.getText().toString());
						body.put("veriCode", phone_code_edit.getText().toString());
						totalBody.put("head", head);
						totalBody.put("body", body);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String str = AESUtil.signAndAES(totalBody.toString(), AddCountUtil.passKey);
					// The login body sends the mobile number and the entered veriCode under
					// request id 224.
					HttpApi.postRequest(this, 224, str, this);
				}else {
					ShowToast.showShortToast(this, "格式不对");
				}
			} 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// DataCollect is notified before super.onPause and StatService after it; onResume keeps
		// the same order.
		DataCollect.onPause(this);
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		DataCollect.onResume(this);
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// Removes any pending countdown tick so the runnable does not touch this activity's views
		// after it is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
