/*
 * Scans installed packages and posts each one's signature MD5, debug flag, package name, label and
 * version code to the server as a JSON array under request code 301. While it waits, a ring spins
 * and fading light dots pop around it on a Timer. Detection starts inside onCreate, because
 * initViews calls performClick on the start button. The server reply (or failure) and the dot
 * ticks race each other: isDataReady and before3Seconds let whichever arrives second open
 * CottageListActivity with the merged list, and destroyed blocks that launch once the user has
 * left.
 */
package com.fennelin.androidhelper.business.appmanger.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.appmanger.bean.CottageBean;
import com.fennelin.androidhelper.business.appmanger.bean.CottageParrentBean;
import com.fennelin.androidhelper.business.appmanger.tools.CottageUtils;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AddCountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装包检测
 * 
 */
public class CottageDetectionActivity extends BaseFragmentActivity implements
		View.OnClickListener, IHttpApiCallback {
	/** 旋转图片轴 */
	private ImageView rotateRoundImageView;
	private Button cottageNowButton;
	private ImageView cottageRoundInImageView;
	private RotateAnimation rotateAnimation;
	/** 移动半径最小值，在cottageCenterBtn和cottageRoundInImageView之间 */
	private float roundRadius_min = 170f;
	/** 移动半径最大值，在cottageCenterBtn和cottageRoundInImageView之间 */
	private float roundRadius_max = 244f;
	/** 当前弹出角度，每次弹出后增加48度 */
	private float rotation = 40f;
	/** 动画view */
	private RelativeLayout popViewParentLayout;
	/** 用于弹出小气泡 */
	private Timer timer;

	/** 屏幕宽度，高度自适应 */
	private int screenWidth;
	/**
	 * Centre of the ring in pixels, used to place the dots. Both are set only in
	 * onWindowFocusChanged, so until the window first gains focus the dots use a 0 centre and the
	 * default radii.
	 */
	private int roundCenterX, roundCenterY;
	private ImageButton cottageCenterBtn;
	/** 山寨list数据 */
	private ArrayList<CottageBean> cottageList;
	/** 手机里安装包列表 */
	private ArrayList<PackageInfo> pkgInfos;
	/**
	 * list传递标识
	 */
	private final String listAction = "StartListActivityAction";
	/**
	 * action_list发起时，标识是否已经获取了山寨列表的数据（可能还没有返回数据）
	 */
	private boolean isDataReady = false;
	/**
	 * action_list发起时，标识是否已经超过了3秒钟时间。
	 */
	private boolean before3Seconds = true;
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView or Android throws. The views are
		// built, and detection is already started through initViews, before super.onCreate runs.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cottage_detaction_layout);
		initViews();
		startRoundInAnim();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Recomputes the geometry on every focus change, after layout has sized the views. Centre
		// X is half the screen width and centre Y is the middle of the inner ring view. The dot
		// band runs from 40 px outside half the centre button's height to 40 px inside half the
		// ring's height; for example, a 200 px button and a 600 px ring give radii 140 to 260.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		roundCenterX = screenWidth / 2;
		roundCenterY = cottageRoundInImageView.getTop()
				+ cottageRoundInImageView.getHeight() / 2;
		roundRadius_min = cottageCenterBtn.getHeight() / 2 + 40;
		roundRadius_max = cottageRoundInImageView.getHeight() / 2 - 40;
		super.onWindowFocusChanged(hasFocus);
	}

	private void initViews() {
		rotateRoundImageView = (ImageView) findViewById(R.id.cottage_rotate_round);
		cottageNowButton = (Button) findViewById(R.id.cottage_now_btn);
		cottageRoundInImageView = (ImageView) findViewById(R.id.cottage_round_in);
		popViewParentLayout = (RelativeLayout) findViewById(R.id.popView_parent_layout);
		cottageCenterBtn = (ImageButton) findViewById(R.id.cottage_center);

		cottageNowButton.setOnClickListener(this);
		cottageCenterBtn.setOnClickListener(this);
		findViewById(R.id.cottage_back_layout).setOnClickListener(this);

		// The programmatic click runs onClick at once, so the request, the rotation and the dot
		// timer all start during onCreate without any user input.
		cottageNowButton.performClick();
	}

	/**
	 * 启动 圆环缩小动画
	 */
	private void startRoundInAnim() {
		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.cottage_roundin_ani);
		cottageRoundInImageView.startAnimation(anim);
	}

	@SuppressWarnings("deprecation")
	private void startPopAnim() {
		// The Timer runs on its own thread, so each tick only posts message 101 and the drawing
		// happens in mHandler on the main thread. Ticks come every second before ICS and every 400
		// ms after, and that interval also decides how soon the list may open.
		timer = new Timer();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			timer.scheduleAtFixedRate(new PopTimer(), 0, 1000);
		} else {
			timer.scheduleAtFixedRate(new PopTimer(), 0, 400);
		}

	}

	private void startRotateAnim() {
		// Ten full turns over 30 s (one turn every 3 s) around the view's centre, repeated forever
		// at constant speed.
		rotateAnimation = new RotateAnimation(0f, 3600f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotateAnimation.setDuration(30000);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateRoundImageView.startAnimation(rotateAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cottage_now_btn:
		case R.id.cottage_center:
			// Both buttons are disabled right after starting so that a second click cannot fire
			// another request or start a second Timer.
			getCottageApps();
			startRotateAnim();
			startPopAnim();
			cottageCenterBtn.setClickable(false);
			cottageNowButton.setClickable(false);
			cottageNowButton
					.setBackgroundResource(R.drawable.cottage_detacting_btn);
			break;

		case R.id.cottage_back_layout:
			// destroyed is set before finish so that a response arriving before onDestroy cannot
			// still open the list.
			destroyed = true;
			finish();
			break;
		default:
			break;
		}
	}

	private class PopTimer extends TimerTask {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(101);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// rotation is 40 on the first tick and grows by 48 per tick. It first reaches 360
				// on the eighth tick, at 376 (angle 16), about 2.8 s in at 400 ms per tick. From
				// then on each tick launches the list if the data is ready, and clears
				// before3Seconds so that a later response launches the list itself.
				float angle = rotation % 360;
				if (rotation >= 360) {
					if (isDataReady) {
						Utils.V("startActivity mHandler..");
						isDataReady = false;
						startActivity();
					}
					before3Seconds = false;
				}
				// x is picked at random between the x-coordinates at roundRadius_min and
				// roundRadius_max for this angle. y is that x offset from roundCenterX scaled by
				// tan(angle) and shifted by roundCenterX.
				double x0 = roundRadius_min
						* Math.cos(angle * Math.PI / 180.0) + roundCenterX;
				double x1 = roundRadius_max
						* Math.cos(angle * Math.PI / 180.0) + roundCenterX;
				double xpositon = Math.random() * (x1 - x0) + x0;
				double yposition = (xpositon - roundCenterX)
						* Math.tan(angle * Math.PI / 180.0) + roundCenterX;
				ImageView popView = new ImageView(CottageDetectionActivity.this);
				popView.setImageResource(R.drawable.cottage_small_light);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins((int) xpositon, (int) yposition, 0, 0);
				// The position is applied as top and left margins, so it marks the dot's top-left
				// corner rather than its centre.
				popViewParentLayout.addView(popView, lp);
				Animation a = new AlphaAnimation(1.0f, 0);
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Dots are appended in order and each one ends 900 ms after it starts (400
						// ms offset plus 500 ms fade), so index 0 holds the earliest dot still
						// present.
						popViewParentLayout.removeViewAt(0);
					}
				});
				a.setDuration(500);
				a.setStartOffset(400);
				a.setFillAfter(true);
				popView.startAnimation(a);
				rotation += 48f;
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Stops the Timer thread and drops queued ticks, so no dot or list launch runs after
		// destruction.
		if (timer != null) {
			timer.cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 301:
			// The server list replaces cottageList (null if absent) and is merged with the
			// installed packages. If the dots have not yet passed a full turn, only isDataReady is
			// set and the first tick at or past 360 launches the list; otherwise it launches now.
			CottageParrentBean parentBean = (CottageParrentBean) obj;
			if (parentBean != null && parentBean.results != null) {
				cottageList = parentBean.results;
			} else {
				cottageList = null;
			}
			makeData();
			if (before3Seconds) {
				isDataReady = true;
				return;
			}
			Utils.V("startActivity onSuccess..");
			startActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 301:
			// On failure cottageList keeps its current value. The same before3Seconds rule decides
			// whether the next tick or this call opens the list.
			ShowToast.showShortToast(CottageDetectionActivity.this,
					"无法替换正版应用，先卸了再说");
			if (before3Seconds) {
				isDataReady = true;
				return;
			}
			Utils.V("startActivity onError..");
			startActivity();
			break;
		default:
			break;
		}
	}

	private void startActivity() {
		// destroyed is set by the back button and in onDestroy; it stops a late callback or tick
		// from opening the list after the user left.
		if(destroyed){
			return;
		}
		// cottageList, which may be null, is passed as the Serializable extra "datas". finish
		// removes this screen, so pressing back from the list skips the animation.
		Bundle bundle = new Bundle();
		Intent intent = new Intent(CottageDetectionActivity.this,
				CottageListActivity.class);
		bundle.putSerializable("datas", cottageList);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private void getCottageApps() {
		pkgInfos = CottageUtils.getCottageData(this);
		JSONArray jarr = new JSONArray();
		if (pkgInfos != null) {
			for (PackageInfo pkg : pkgInfos) {
				// A JSONException skips only that package; the remaining packages still go into
				// the array.
				try {
					JSONObject jobj = new JSONObject();
					String signature = CottageUtils
							.signatureMD5(pkg.signatures);
					boolean debug = CottageUtils.isDebugable(pkg.signatures);
					jobj.put("apkMd5", signature);
					jobj.put("debug", debug);
					jobj.put("pkgName", pkg.packageName);
					jobj.put("appName", pkg.applicationInfo.loadLabel(
							getPackageManager()).toString());
					jobj.put("verCode", pkg.versionCode);
					jarr.put(jobj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		String args = jarr.toString();
		// When offline, or when the argument string is empty, no request is sent. isDataReady is
		// set so the list still opens with cottageList unchanged: now if a full turn has passed,
		// otherwise on a later tick.
		if (NetUtils.isNetworkAvailable(this)) {
			if (!TextUtils.isEmpty(args)) {
				HttpApi.getCottageAPPsList(this,
						301, args, this);
			} else {
				isDataReady = true;
				if (!before3Seconds) {
					Utils.V("startActivity getCottageApps..size:0");
					startActivity();
				}
			}
		} else {
			ShowToast.showShortToast(CottageDetectionActivity.this,
					getResources().getString(R.string.fennelin_net_error));
			isDataReady = true;
			if (!before3Seconds) {
				Utils.V("startActivity getCottageApps..");
				startActivity();
			}
		}
		// This counting call runs on every path, whether or not a request was sent.
		AddCountUtil.getIntence(this).addCountByOneDay(AddCountUtil.action_13,
				"", "", AddCountUtil.resType1);
	}

	private void makeData() {
		// For each installed package, every server bean whose oriPkgName equals that package name
		// is updated. Replaceable beans get status 1 and the installed versionName; the others get
		// status 0 plus the installed label, pkgName and versionName. Beans with no matching
		// installed package keep their server values. This relies on pkgInfos already filled by
		// getCottageApps.
		if (cottageList != null && cottageList.size() > 0) {
			for (int i = 0; i < pkgInfos.size(); i++) {
				PackageInfo info = pkgInfos.get(i);
				for (int j = 0; j < cottageList.size(); j++) {
					if (cottageList.get(j).oriPkgName.equals(info.packageName)) {
						if (cottageList.get(j).replaceable) {
							cottageList.get(j).status = 1;
							cottageList.get(j).cottageVersionName = info.versionName;
						} else {
							cottageList.get(j).status = 0;
							cottageList.get(j).title = info.applicationInfo
									.loadLabel(getPackageManager()).toString();
							cottageList.get(j).pkgName = info.packageName;
							cottageList.get(j).cottageVersionName = info.versionName;
						}
					}
				}
			}
		}
	}
}
