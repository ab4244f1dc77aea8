/*
 * Shows the stored user's profile (name, coins, title, level progress, masked phone number and
 * avatar) and routes taps to the screens that edit it, or to sign-out. Profile data is read from
 * UserInfoDao in initView and read again in each onResume, so changes made in child screens show
 * when the user returns. The avatar URL comes from the launching intent and later from an
 * "updateAvatarAction" broadcast. onResume downloads a new avatar only when that URL differs from
 * oldUrl, and the download callback swaps the temp file into place and redraws both avatar views.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.activity.MainHelperActivity;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtil;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.fennelin.users.analysis.DataCollect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class UserCenterInfoActivity extends BaseFragmentActivity implements View.OnClickListener, IHttpApiCallback {

	/**
	 * Views bound once in initView; onResume fills the profile text views and the level bar from
	 * the stored UserInfoBean.
	 */
	private TextView user_name, user_name_change, user_money_count, user_phoneNum, title_name_text, info_icon_level,
			level_text_min, level_text_max, level_text_total, mTitleText;
	private ImageView user_img, mSelectAvatarView, login_icon_image_bg;
	public ImageButton mbackView;
	private Button user_info_exit_button;
	private ProgressDialog progress_dialog;
	private LinearLayout user_info_set_phoneNum, user_info_set_password, user_info_change_name, user_info_change_img,
			user_login_center_money_notes, user_info_set_address;
	private RelativeLayout titleLayout;
	/**
	 * Null when the database has no user, and then the coin-notes, exchange-notes and phone rows
	 * do nothing on tap.
	 */
	private UserInfoBean userinfo;
	private ProgressBar level_progressBar;
	/**
	 * url is the newest avatar address, set from the intent or a broadcast; oldUrl is the last
	 * address already shown or fetched, so an unchanged URL never triggers a second download.
	 */
	private String url = "", oldUrl = "";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Completion handler for the avatar download started in onResume through setNetUserAvatar.
	 */
	org.xutils.common.Callback.CommonCallback<File> callback = new org.xutils.common.Callback.CommonCallback<File>() {

		@Override
		public void onSuccess(File result) {
			// Deletes the current icon first so the temp file can be renamed onto the same path.
			File file = new File(MainHelperActivity.USER_ICON_PATH);
			if (file != null && file.exists()) {
				file.delete();
			}
			File srcDir = new File(MainHelperActivity.USER_ICON_PATH_TEMP);
			srcDir.renameTo(new File(MainHelperActivity.USER_ICON_PATH));
			// Decodes the new icon scaled to each view's measured width and height, so both views
			// get a bitmap sized to their own bounds.
			mSelectAvatarView.setImageBitmap(BitmapUtil.getSmallBitmap(MainHelperActivity.USER_ICON_PATH,
					mSelectAvatarView.getWidth(), mSelectAvatarView.getHeight()));
			user_img.setImageBitmap(BitmapUtil.getSmallBitmap(MainHelperActivity.USER_ICON_PATH, user_img.getWidth(),
					user_img.getHeight()));
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

		}

		@Override
		public void onFinished() {

		}
	};
	/**
	 * Stores only the new URL; the avatar is refreshed in the next onResume, which runs when the
	 * user returns from the avatar editor.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {
			url = intent.getStringExtra("url");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_info_layout);
		// Both fields start equal, so the first onResume does not download this URL again.
		url = this.getIntent().getStringExtra("url");
		oldUrl = url;
		initView();
		initImageLoader();
		initBroadCast();
	}

	private void initView() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		// mutate() gives this view its own copy of the background drawable, so setting alpha to 0
		// does not also clear other views that share the same resource.
		titleLayout.getBackground().mutate().setAlpha(0);
		mbackView = (ImageButton) findViewById(R.id.title_back);
		mbackView.setOnClickListener(this);
		mbackView.setImageResource(R.drawable.activity_back_top);
		mTitleText = (TextView) findViewById(R.id.title_text);
		mTitleText.setText("个人信息");
		mTitleText.setOnClickListener(this);

		mTitleText.setTextColor(Color.WHITE);
		findViewById(R.id.title_search).setVisibility(View.GONE);
		login_icon_image_bg = (ImageView) findViewById(R.id.user_login_center_icon_bg);
		login_icon_image_bg.setImageResource(R.drawable.user_icon_frame);
		mSelectAvatarView = (ImageView) findViewById(R.id.user_login_center_icon);
		mSelectAvatarView.setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_login_center_name_id);
		user_name_change = (TextView) findViewById(R.id.user_info_name_change);
		user_money_count = (TextView) findViewById(R.id.user_count_text);
		user_phoneNum = (TextView) findViewById(R.id.user_info_phoneNum_text);
		title_name_text = (TextView) findViewById(R.id.user_login_title_name);
		info_icon_level = (TextView) findViewById(R.id.info_icon_level);
		level_text_min = (TextView) findViewById(R.id.level_text_min);
		level_text_max = (TextView) findViewById(R.id.level_text_max);
		level_text_total = (TextView) findViewById(R.id.level_text_total);
		user_img = (ImageView) findViewById(R.id.user_info_img);
		level_progressBar = (ProgressBar) findViewById(R.id.level_progressBar);
		user_info_set_phoneNum = (LinearLayout) findViewById(R.id.user_info_set_phoneNum);
		user_info_set_phoneNum.setOnClickListener(this);
		user_info_set_password = (LinearLayout) findViewById(R.id.user_info_set_password);
		user_info_set_password.setOnClickListener(this);
		user_info_change_name = (LinearLayout) findViewById(R.id.user_info_change_name);
		user_info_change_name.setOnClickListener(this);
		user_info_change_img = (LinearLayout) findViewById(R.id.user_info_change_img);
		user_info_change_img.setOnClickListener(this);
		user_info_exit_button = (Button) findViewById(R.id.user_info_exit_button);
		user_info_exit_button.setOnClickListener(this);
		user_login_center_money_notes = (LinearLayout) findViewById(R.id.user_login_center_money_notes);
		user_login_center_money_notes.setOnClickListener(this);
		user_info_set_address = (LinearLayout) findViewById(R.id.user_info_set_address);
		user_info_set_address.setOnClickListener(this);
		findViewById(R.id.user_login_center_exchange_notes).setOnClickListener(this);
		UserInfoDao dbUser = new UserInfoDao(this);
		if (dbUser.isUserinfo()) {
			userinfo = dbUser.queryUser();
		}
		// Draws the locally stored avatar into both image views at once, with the logged-in
		// placeholder as fallback, before any download happens.
		boolean b = dbUser.setUserAvatar(mSelectAvatarView, R.drawable.user_center_login_icon);
		Log.e("1", "setUserAvatar mSelectAvatarView1 " + b);
		dbUser.setUserAvatar(user_img, R.drawable.user_center_login_icon);
	}

	private void initImageLoader() {
		// Options for the shared ImageLoader singleton: the not-logged-in icon is shown while
		// loading, for an empty URI and on failure, with memory and disk caching on.
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_center_no_login_icon)
				.showImageForEmptyUri(R.drawable.user_center_no_login_icon)
				.showImageOnFail(R.drawable.user_center_no_login_icon).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).resetViewBeforeLoading(false).build();
	}

	private void initBroadCast() {
		IntentFilter filter = new IntentFilter("updateAvatarAction");
		// Registered here and unregistered in onDestroy; the two calls must stay paired or the
		// receiver leaks or unregistering throws.
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onSuccess(int method, Object obj) {

	}

	@Override
	public void onError(int method, int statusCode) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the title text closes the screen, the same as the back button.
		case R.id.title_text:
		case R.id.title_back:
			finish();
			break;
		case R.id.user_login_center_money_notes:
			if (userinfo != null && userinfo.getAccountId() != null) {
				Intent intent_notes = new Intent(this, MoneyNotesActivity.class);
				// The account id is passed under the "token" key.
				intent_notes.putExtra("token", userinfo.getAccountId());
				startActivity(intent_notes);
			}
			break;
		case R.id.user_login_center_exchange_notes:
			if (userinfo != null && userinfo.getAccountId() != null) {
				Intent intent_exchange_notes = new Intent(this, UserCenterInfoExchangeActivity.class);
				intent_exchange_notes.putExtra("token", userinfo.getAccountId());
				startActivity(intent_exchange_notes);
			}
			break;
		case R.id.user_info_change_name:
			Intent change_name = new Intent(this, UserChangeNameDialogActivity.class);
			startActivity(change_name);
			break;
		case R.id.user_info_change_img:
		case R.id.user_login_center_icon:
			// Both the avatar row and the avatar image open the editor; a new URL arrives later
			// through the broadcast.
			startActivity(new Intent(getApplicationContext(), UserAvatarEditActivity.class));
			break;
		case R.id.user_info_set_phoneNum:
			Intent change_phone = new Intent(this, UserChangePhoneNumDialogActivity.class);
			// The phone dialog opens only when a stored number exists, and that number is passed
			// as "old_phone".
			if (userinfo != null && userinfo.getPhoneNum() != null) {
				change_phone.putExtra("old_phone", userinfo.getPhoneNum());
				startActivity(change_phone);
			}
			break;
		case R.id.user_info_set_address:
			Intent change_address = new Intent(this, GoldMallEditActivity.class);
			// All four address fields are sent as empty strings.
			change_address.putExtra("name", "");
			change_address.putExtra("mobile", "");
			change_address.putExtra("postCode", "");
			change_address.putExtra("address", "");
			startActivity(change_address);
			break;
		case R.id.user_info_exit_button:
			AlertDialogUtils dialog = new AlertDialogUtils(this);
			dialog.setText("确定要退出当前账号？", null, "取消", "确认");
			dialog.setExchangeButtonColor(true);
			dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
				@Override
				public void onRight() {
					UserInfoDao userDb = new UserInfoDao(UserCenterInfoActivity.this);
					userDb.deleteUserinfo();
					AddCountUtil.getIntence(UserCenterInfoActivity.this).removeDate();
					progress_dialog = ProgressDialog.show(UserCenterInfoActivity.this, "加载中...", "请等待...", true, false);
					ShowToast.showLongToast(UserCenterInfoActivity.this, "已退出当前账号");
					progress_dialog.dismiss();
					setResult(MainHelperActivity.requestCodeTwo);
					finish();
				}

				@Override
				public void onLeft() {
				}

				@Override
				public void onCancel() {
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// DataCollect is paused before super.onPause and StatService after it; onResume uses the
		// mirror order.
		DataCollect.onPause(this);
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		DataCollect.onResume(this);
		super.onResume();
		StatService.onResume(this);
		// Reloaded on each resume so that edits saved by the name, phone or avatar screens appear
		// here.
		UserInfoDao dbUser = new UserInfoDao(this);
		if (dbUser.isUserinfo()) {
			userinfo = dbUser.queryUser();
			user_name.setText(userinfo.getUserName());
			user_name_change.setText(userinfo.getUserName());
			user_money_count.setText(userinfo.getCoinCount() + "金币");
			title_name_text.setText(userinfo.getTitleName());
			// Level is a comma-separated string with at least five integers: [0] current points,
			// [1] current level, [2] points at the level's start, [3] next level, [4] points
			// needed for the next level. For "150,3,100,4,200" the view shows L3 and L4, total
			// "[150/199]", bar max 200-100-1=99, progress 150-100=50. Fewer parts or a non-numeric
			// part makes this code throw.
			String[] levels = userinfo.getLevel().split(",");
			info_icon_level.setText("L" + levels[1]);
			level_text_min.setText("L" + levels[1]);
			level_text_max.setText("L" + levels[3]);
			level_text_total.setText("[" + levels[0] + "/" + (Integer.parseInt(levels[4]) - 1) + "]");
			level_progressBar.setMax(Integer.parseInt(levels[4]) - Integer.parseInt(levels[2]) - 1);
			level_progressBar.setProgress(Integer.parseInt(levels[0]) - Integer.parseInt(levels[2]));
			// Above level 20 the next-level label is hidden but still takes up its space.
			if (Integer.parseInt(levels[3]) > 20) {
				level_text_max.setVisibility(View.INVISIBLE);
			} else {
				level_text_max.setVisibility(View.VISIBLE);
			}
			String phoneNum = userinfo.getPhoneNum().toString().trim();
			StringBuffer num = new StringBuffer(phoneNum);
			// Masks characters 3 to 6; StringBuffer.replace stops at the string's end, so
			// "13812345678" becomes "138****5678" and "12345" becomes "123****". A number shorter
			// than 3 characters is shown unmasked.
			if (num.length() >= 3) {
				num.replace(3, 7, "****");
			}
			user_phoneNum.setText(num);

			// With no URL the locally stored avatar is redrawn. With a new URL only
			// mSelectAvatarView is loaded directly; user_img is refreshed by the callback after
			// the download succeeds.
			if (TextUtils.isEmpty(url)) {
				boolean b = dbUser.setUserAvatar(mSelectAvatarView, R.drawable.user_center_login_icon);
				Log.e("1", "setUserAvatar mSelectAvatarView " + b);
				dbUser.setUserAvatar(user_img, R.drawable.user_center_login_icon);
			} else {
				if (!url.equals(oldUrl)) {
					dbUser.setNetUserAvatar(mSelectAvatarView, R.drawable.user_center_no_login_icon, url, callback);
					// oldUrl is updated when the download starts, so a failed download is not
					// retried on later resumes for the same URL.
					oldUrl = url;
				}
			}
		} else {
			// Clears data loaded earlier, so actions that need a user stop working once the record
			// is gone.
			userinfo = null;
		}
	}
}
