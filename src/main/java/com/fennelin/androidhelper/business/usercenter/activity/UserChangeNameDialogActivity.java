/*
 * Shows a nickname editor prefilled with the stored user name and sends the trimmed entry to the
 * server. On submit it shows a blocking progress dialog and checks the network. It then builds a
 * JSON head/body envelope with the stored token, signs and encrypts it with AESUtil, and posts it
 * only when the name is not empty. The HttpApi callback either writes the returned nickname and
 * token into UserInfoDao and closes the screen, or reports failure. Each exit path here dismisses
 * the dialog.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.bean.PersonalCenterBean;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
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

public class UserChangeNameDialogActivity extends BaseFragmentActivity implements View.OnClickListener,IHttpApiCallback{
	private ImageView close_image;
	private Button change_button;
	private EditText dlg_name_edittext;

	/**
	 * Holds the trimmed text to submit; it stays "" when no stored user exists and nothing is
	 * typed, and that blocks the request.
	 */
	private String change_name = "";
	private ProgressDialog progress_dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlg_alert_change_name);
		initView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no view in the window consumes closes the screen, so it can be dismissed
		// like a dialog.
		finish();
		return true;
	}
	private void initView(){
		close_image = (ImageView) findViewById(R.id.dlg_name_close_icon);
		change_button = (Button) findViewById(R.id.dlg_name_button);
		dlg_name_edittext = (EditText) findViewById(R.id.dlg_name_edittext);
		close_image.setOnClickListener(this);
		change_button.setOnClickListener(this);
		UserInfoDao dbUser = new UserInfoDao(this);
		if(dbUser.isUserinfo()){
			UserInfoBean userinfo =dbUser.queryUser();
			if (userinfo != null) {
				change_name =userinfo.getUserName().toString();
				dlg_name_edittext.setText(change_name);
			}
		}
		dlg_name_edittext.requestFocus();
		// Places the cursor after the prefilled name so typing appends to it.
		dlg_name_edittext.setSelection(dlg_name_edittext.getText().length());
		dlg_name_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				change_name = s.toString().trim();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// afterTextChanged runs last on every edit, so change_name ends up as the new
				// trimmed text, overwriting the old text that beforeTextChanged stored.
				change_name = s.toString().trim();
				
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_name_close_icon:
			finish();
			break;
		case R.id.dlg_name_button:
			// The dialog cannot be cancelled by the user, so each branch below must dismiss it
			// itself.
			progress_dialog = ProgressDialog.show(this, "加载中...", "请等待...",true, false);
			
			if (!NetUtils.isNetworkAvailable(this)) {
				ShowToast.showShortToast(this, getResources().getString(R.string.fennelin_net_error));
				progress_dialog.dismiss();
				return;
			}
			
			UserInfoDao usdb = new UserInfoDao(this);
			
			JSONObject head = new JSONObject();
			JSONObject body = new JSONObject();
			JSONObject totalBody = new JSONObject();
			try {
				head.put("flowCode", "1431335401730");
				head.put("sign", "qqq");
				body.put("nickName", change_name);
				body.put("token", usdb.queryUserToken());
				body.put("sex", "1");
				
				totalBody.put("head", head);
				totalBody.put("body", body);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The envelope is built and encrypted before the empty check; when the name is empty
			// it is simply discarded.
			String str = AESUtil.signAndAES(totalBody.toString(), AddCountUtil.passKey);

			// Example: typing "  " trims to "", so the toast shows and no request is sent.
			if (!TextUtils.isEmpty(change_name)&& change_name.length()>0) {
			   // This activity is the callback, so the reply arrives in onSuccess or onError
			   // below.
			   HttpApi.postRequest(this, 209, str, this);
			}else{
				progress_dialog.dismiss();
				ShowToast.showShortToast(this, "昵称不能为空");
			}
			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onPause() {
		// The statistics hooks wrap super: DataCollect runs before it and StatService after it,
		// and onResume mirrors this order.
		DataCollect.onPause(this); // 关闭统计
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		DataCollect.onResume(this); // 开启统计
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onSuccess(int method, Object obj) {
		// Expects the HttpApi layer to deliver a parsed PersonalCenterBean; a head.ret of "0" is
		// treated as success.
		PersonalCenterBean personalBean = (PersonalCenterBean) obj;
		if (personalBean.head.ret.equals("0")) {
			ShowToast.showShortToast(this, "修改成功");
			//修改成功更新数据库中的名称
			UserInfoDao dbUser = new UserInfoDao(this);
			// Stores the nickname and token as the server returned them, not the local
			// change_name.
			dbUser.updateName(personalBean.body.nickName,personalBean.body.token);
			progress_dialog.dismiss();
			finish();
			
		}else{
			progress_dialog.dismiss();
			ShowToast.showShortToast(this, "昵称修改失败");
		}
	}
	@Override
	public void onError(int method, int statusCode) {
		progress_dialog.dismiss();
		ShowToast.showShortToast(this, "昵称修改失败");
	}
}
