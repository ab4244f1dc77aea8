/*
 * Collects a star rating, optional nickname and comment text for one app and submits them through
 * HttpApi.uploadComment, reporting the result through the IHttpApiCallback methods. onCreate reads
 * the app's sign and package name from the Intent, and initView wires every click to onClick and
 * picks the starting nickname. Star taps go through changeStarStatus, which updates starsCount and
 * the star images. Commit runs checkCommitData, which validates the text and shows the progress
 * dialog before the upload; onSuccess or onError then dismiss it and either finish the screen or
 * show a toast.
 */
package com.fennelin.androidhelper.business.main.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.search.DataRetrievalActivity;
import com.fennelin.androidhelper.business.main.bean.AppEditCommentBean;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.StringUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Random;

/**
 * 评论编辑Activity
 */
public class EditCommentActivity extends BaseFragmentActivity implements
		 View.OnClickListener, IHttpApiCallback, PullToRefreshBase.OnRefreshListener<ListView>{

	/**
	 * Inclusive upper bound on the comment length checked in checkCommitData: 100 characters pass,
	 * 101 are rejected.
	 */
	public static final int CONTENT_MAX_COUNT = 100;
	/**
	 * Read from the "sign" extra and sent unchanged with the upload; getStringExtra gives null if
	 * the extra is absent.
	 */
	private String sign;
	private String packageName;
	/**
	 * Fallback nickname, replaced by a random name from initNickArray when no stored user name is
	 * used, and by the nick field's text at commit if that is not empty.
	 */
	private String nickStr = "安卓助手用户";
	private String contentStr;
	/**
	 * Starts at 5 to match initView, which draws all five stars in the selected image;
	 * changeStarStatus keeps it in 1..5.
	 */
	private int starsCount = 5;
	private DisplayImageOptions options;
	private ImageView loginImage;
	
	private TextView titleView;
	private ImageButton mSearchView;
	private ImageButton mBackView;
	private EditText mEditNickView;
	private EditText mEditContentView;
	private Button mCommitView;
	/**
	 * Shown just before the upload and dismissed in onSuccess or onError when the callback's
	 * method id is 116.
	 */
	private ProgressDialog mpDialog;
	private RadioButton mStar1;
	private RadioButton mStar2;
	private RadioButton mStar3;
	private RadioButton mStar4;
	private RadioButton mStar5;
	
	private boolean startFlag1; 
	private boolean startFlag2;
	private boolean startFlag3;
	private boolean startFlag4;
	private boolean startFlag5;

	// 获得焦点时清空提示文字，失去焦点时恢复
	public View.OnFocusChangeListener onFocusAutoClearHintListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The hint is kept in the view's tag while focused, so losing focus restores it; the
			// blur branch reads the tag and so relies on an earlier focus gain having set it.
			EditText textView = (EditText) v;
			if (hasFocus) {
				String hint = textView.getHint().toString();
				textView.setTag(hint);
				textView.setHint("");
			} else {
				String hint = textView.getTag().toString();
				textView.setHint(hint);
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.edit_comment_layout);

		sign = getIntent().getStringExtra("sign");
		packageName = getIntent().getStringExtra("pkgName");

		initView();

	}

	private void initView() {
		loginImage = (ImageView) findViewById(R.id.log_image);

		mEditContentView = (EditText) findViewById(R.id.edit_comment);
		mEditContentView.requestFocus();
		mEditNickView = (EditText) findViewById(R.id.edit_comment_nick);
		mCommitView = (Button) findViewById(R.id.commit_btn);
		mBackView = (ImageButton) findViewById(R.id.browser_back);
		mSearchView = (ImageButton) findViewById(R.id.title_search);
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("发表评论");
		mSearchView.setVisibility(View.GONE);
		
		mStar1 = (RadioButton) findViewById(R.id.star1);
		mStar2 = (RadioButton) findViewById(R.id.star2);
		mStar3 = (RadioButton) findViewById(R.id.star3);
		mStar4 = (RadioButton) findViewById(R.id.star4);
		mStar5 = (RadioButton) findViewById(R.id.star5);
		
		mStar1.setButtonDrawable(R.drawable.app_common_edit_star_p);
		mStar2.setButtonDrawable(R.drawable.app_common_edit_star_p);
		mStar3.setButtonDrawable(R.drawable.app_common_edit_star_p);
		mStar4.setButtonDrawable(R.drawable.app_common_edit_star_p);
		mStar5.setButtonDrawable(R.drawable.app_common_edit_star_p);
		
		mStar1.setOnClickListener(this);
		mStar2.setOnClickListener(this);
		mStar3.setOnClickListener(this);
		mStar4.setOnClickListener(this);
		mStar5.setOnClickListener(this);
		
		mBackView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mCommitView.setOnClickListener(this);
		findViewById(R.id.title_text).setOnClickListener(this);

		 // With a stored user, the avatar is loaded and the stored user name fills the nick field;
		 // otherwise the default avatar is shown and a random nickname is picked.
		 UserInfoDao dbUser = new UserInfoDao(this);
		if(dbUser.isUserinfo()){
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.login_icon_in) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.login_icon_in) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
			.resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
			.build(); // 构建完成
			dbUser.setUserAvatar(loginImage, R.drawable.login_icon_in); // 加载已经存在的头像
			
			UserInfoBean userinfo = dbUser.queryUser();
			if (userinfo != null && !TextUtils.isEmpty(userinfo.getUserName())) {
				mEditNickView.setText(userinfo.getUserName());
			} else {
				initNickArray();
			}
		}else{
			loginImage.setImageResource(R.drawable.login_icon_out); // 加载默认头像
			initNickArray();
		}
		
		// After any edit, including deleting back to empty, the hint stays cleared and the text is
		// aligned to the top.
		mEditContentView.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				mEditContentView.setHint("");
				mEditContentView.setGravity(Gravity.TOP);
			}
		});
		// Created once here and reused for every commit attempt.
		mpDialog = new ProgressDialog(this);
		mpDialog.setMessage("正在提交，请稍后");
	}

	private void initNickArray() {
		String[] stringArray = getApplicationContext().getResources()
				.getStringArray(R.array.comment_nickname);
		Random r = new Random();
		// nextInt returns an index from 0 to length - 1, so the array must be non-empty; with
		// three names the pick is index 0, 1 or 2.
		int random = r.nextInt(stringArray.length);
		nickStr = stringArray[random];
	}

	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	public void onSuccess(int method, Object obj) {
		// Only results tagged with the same id passed to uploadComment are handled; any other id
		// is ignored.
		if (method == 116) {
			AppEditCommentBean bean = (AppEditCommentBean) obj;
			// Status 0 toasts success, sends the broadcast, returns result code 100 with an empty
			// Intent and finishes; status -1 or a null bean shows failure, -2 shows the duplicate
			// message, and any other status shows nothing.
			if (bean != null && bean.status == 0) {
				ShowToast.showShortToast(this, "评论成功");
				this.sendBroadcast(new Intent(
						"com.custom.browser.fragment.EditCommentActivity"));
				Intent intent = new Intent();
				setResult(100, intent);
				finish();
			} else if (bean == null || bean.status == -1) {
				ShowToast.showShortToast(this, "评论失败");
			} else if (bean.status == -2) {
				ShowToast.showShortToast(this, "不能重复评论");
			}
			// Runs after every status branch, including the one that has just called finish, so
			// the dialog is never left open.
			if (mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
		}
	}

	/**
	 * A network or HTTP failure for the upload dismisses the dialog and shows the same failure
	 * toast as status -1.
	 */
	public void onError(int method, int statusCode) {
		if (method == 116) {
			if (mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			ShowToast.showShortToast(this, "评论失败");
		}
	}
	
	/**
	 * Star N sets starsCount to N and draws stars 1..N with the selected image and the rest with
	 * the unselected one; for star3, stars 1 to 3 are selected, 4 and 5 are not. Any other id
	 * changes nothing.
	 */
	private void changeStarStatus(int id){
		
        if(id == R.id.star1){
        	starsCount = 1;  
			mStar1.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar2.setButtonDrawable(R.drawable.app_common_edit_star_n);
			mStar3.setButtonDrawable(R.drawable.app_common_edit_star_n);
			mStar4.setButtonDrawable(R.drawable.app_common_edit_star_n);
			mStar5.setButtonDrawable(R.drawable.app_common_edit_star_n);				
		}else if(id == R.id.star2){
			starsCount = 2;  
			mStar1.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar2.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar3.setButtonDrawable(R.drawable.app_common_edit_star_n);
			mStar4.setButtonDrawable(R.drawable.app_common_edit_star_n);
			mStar5.setButtonDrawable(R.drawable.app_common_edit_star_n);
			
		}else if(id == R.id.star3){
			starsCount = 3;
			mStar1.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar2.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar3.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar4.setButtonDrawable(R.drawable.app_common_edit_star_n);
			mStar5.setButtonDrawable(R.drawable.app_common_edit_star_n);
			
		}else if(id == R.id.star4){
			starsCount = 4;
			mStar1.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar2.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar3.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar4.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar5.setButtonDrawable(R.drawable.app_common_edit_star_n);
			
		}else if(id == R.id.star5){
			starsCount = 5;
			mStar1.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar2.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar3.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar4.setButtonDrawable(R.drawable.app_common_edit_star_p);
			mStar5.setButtonDrawable(R.drawable.app_common_edit_star_p);
			
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.commit_btn) {
			checkCommitData();
		} else if (id == R.id.browser_back) {
			finish();
		} else if (id == R.id.title_search) {
			DataRetrievalActivity.startActivityDRA(this,
					DataRetrievalActivity.EnterType.ENTER_BLANK, null);
			finish();
		} else if (id == R.id.star1) {
			changeStarStatus(R.id.star1);  
		} else if (id == R.id.star2) {
			changeStarStatus(R.id.star2);
		} else if (id == R.id.star3) {
			changeStarStatus(R.id.star3);
		} else if (id == R.id.star4) {
			changeStarStatus(R.id.star4);
		} else if (id == R.id.star5) {
			changeStarStatus(R.id.star5);
		} else if (id == R.id.title_text) {
			finish();
		}
	}
	
	private void checkCommitData(){
		// The length checks run in order: too long first, then empty, then too short. A
		// 4-character text fails only the last check, and empty text passes the first check and is
		// caught by the second.
		contentStr = mEditContentView.getText().toString();
		if(contentStr.length()>CONTENT_MAX_COUNT){//评论内容超过最大个数限制
			ShowToast.showShortToast(getApplicationContext(), "对不起，超过最大字数限制");
			return;
		}
		
		if(TextUtils.isEmpty(contentStr)){
			ShowToast.showShortToast(getApplicationContext(), "评论内容不能为空");
			return;
		}
		
		if(contentStr.length()<5){
			ShowToast.showShortToast(getApplicationContext(), "评论内容不能少于5个字");
			return;
		}

		// A non-empty nick field overrides whatever nickname initView chose.
		if(!TextUtils.isEmpty(mEditNickView.getText().toString())){
			nickStr = mEditNickView.getText().toString();
		}
		// The text is passed through StringUtils.replaceBlank, then every "%" becomes "%25", the
		// percent-encoded form of "%", so "50% good" is sent as "50%25 good" apart from what
		// replaceBlank removes. The length checks above apply to the text before these changes.
		String newStr = StringUtils.replaceBlank(contentStr);
		newStr = newStr.replace("%", "%25");
		Utils.D("starsCount"+starsCount+"--nickStr--"+nickStr+"--contentStr--"+newStr);
		
		// Without a network, only a toast is shown and the dialog is never opened, so no callback
		// is needed to close it.
		if (NetUtils.isNetworkAvailable(EditCommentActivity.this)) {
			mpDialog.show();
			HttpApi.uploadComment(getApplicationContext(),
					116, EditCommentActivity.this, sign,
					packageName, nickStr, newStr, starsCount);
		} else {
			ShowToast.showShortToast(EditCommentActivity.this, getResources()
					.getString(R.string.fennelin_net_error));
		}
	}
	
	@Override
	protected void onPause() {
		// The stats call comes before super.onPause here but after super.onResume in onResume.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

}
