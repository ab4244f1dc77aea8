/*
 * Runs a lucky-wheel draw screen. onResume loads the token from UserInfoDao and requests the prize
 * list (method 222); its reply syncs coins and downloads the wheel image on a worker thread, which
 * hands it to the Handler. A logged-in draw sends request 223 and spins at once; the reply picks a
 * stop angle, the Handler stops the wheel DELAY_TIME later, and the wheel's end callback posts
 * MSG_GETED to show the result. A user without a token gets one local free spin, then a login
 * prompt. The steps share the static LotteryUtils.anonymous flag and the fiveCoinWait,
 * bettingCount and freestatus fields.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.bean.LoterryBean;
import com.fennelin.androidhelper.business.main.bean.LoterryListBean;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.net.http.HttpApi;
import com.fennelin.androidhelper.infrastructure.net.http.IHttpApiCallback;
import com.fennelin.androidhelper.infrastructure.utils.AESUtil;
import com.fennelin.androidhelper.infrastructure.utils.AlertNoChoiceDialogUtils;
import com.fennelin.androidhelper.infrastructure.utils.BitmapUtils;
import com.fennelin.androidhelper.infrastructure.utils.LotteryUtils;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.utils.TextUtils;
import com.fennelin.androidhelper.infrastructure.utils.Utils;
import com.fennelin.androidhelper.infrastructure.view.LuckyPanView;
import com.fennelin.androidhelper.infrastructure.view.OnAnimEndListener;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the title, back, rules and start views and as the HTTP
 * callback, so replies to both requests (222 and 223) come back through onSuccess and onError.
 */
@SuppressLint("NewApi")
public class UserCenterLotteryActivity extends BaseFragmentActivity implements View.OnClickListener,
		IHttpApiCallback {
	private LuckyPanView mLuckyPanView;
	private TextView coinCountTextView;
	private TextView coinShowTextView;
	private TextView lotteryRules;
	private RelativeLayout startBtn;
	private String token;
	UserInfoDao userDb;
	private Bitmap bitmap;
	private LoterryListBean loterryListBean;
	private LoterryBean myLoterrybean;
	private ViewStub vs;
	// pointer angles for the six awards
	private int bettingCount = -1;
	/**
	 * getAngle maps awardNum 1 to 6 onto these fields. The local anonymous spin always stops at
	 * angle_5. Failures and unknown awards stop at angle_6.
	 */
	private float angle_1 = 330.000000f;
	private float angle_2 = 90.0000000f;
	private float angle_3 = 270.000000f;
	private float angle_4 = 150.000000f;
	private float angle_5 = 30.000000f;
	private float angle_6 = 210.000000f;
	/**
	 * Milliseconds the wheel keeps spinning after a stop angle is known, used by readyToStopAnim.
	 */
	private int DELAY_TIME = 3000;
	/**
	 * Starts at -1 and is set to 1 after a draw. setFreeStatus acts only on 0 and 1, so -1 leaves
	 * the wheel's free marker as it is.
	 */
	private int freestatus = -1;
	/**
	 * Set when an anonymous spin has ended and the login prompt is showing. It tells
	 * onActivityResult that a won prize is waiting to be claimed.
	 */
	private boolean fiveCoinWait = false;
	/**
	 * onActivityResult clears this after a login so that the next onResume skips its refresh once;
	 * that onResume then sets it back to true.
	 */
	public boolean isFrash = true;
	/**
	 * Message what codes handled by the Handler below.
	 */
	private final int MSG_LISTS = 291;
	private final int MSG_TO_GET = 292;
	private final int MSG_GETED = 293;

	private DisplayImageOptions options;
	private CustomWebViewLoadErrorView netErrorLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center_lottery_layout);

		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.build();

		userDb = new UserInfoDao(getApplicationContext());

		initView();

	}

	private void initView() {
		vs = (ViewStub) findViewById(R.id.lottery_vs);
		netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.lottery_net_error);
		ImageButton mbackView = (ImageButton) findViewById(R.id.browser_back);
		ImageButton searchButton = (ImageButton) findViewById(R.id.title_search);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		mLuckyPanView = (LuckyPanView) findViewById(R.id.luckypan_view);
		coinCountTextView = (TextView) findViewById(R.id.lottery_coin_count);
		coinShowTextView = (TextView) findViewById(R.id.lottery_coin_show_text);
		startBtn = (RelativeLayout) findViewById(R.id.lottery_start_btn);
		lotteryRules = (TextView) findViewById(R.id.lottery_rules);
		lotteryRules.setOnClickListener(this);
		startBtn.setOnClickListener(this);
		mbackView.setOnClickListener(this);
		searchButton.setVisibility(View.GONE);
		titleTextView.setText("抽奖");
		titleTextView.setOnClickListener(this);

		// The token has not been read yet when onCreate runs; onResume loads it and sets the coin
		// views' visibility again.
		if (TextUtils.isEmpty(token)) {
			coinCountTextView.setVisibility(View.INVISIBLE);
		} else {
			coinCountTextView.setText("" + getCoin());
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// On displays 480 px wide or narrower, the top layout is shrunk to a fixed height of 200
		// px.
		if (wm.getDefaultDisplay().getWidth() <= 480) {
			RelativeLayout lottery_top_layout = (RelativeLayout) this.findViewById(R.id.lottery_top_layout);
			ViewGroup.LayoutParams params = lottery_top_layout.getLayoutParams();
			params.height = 200;
			lottery_top_layout.setLayoutParams(params);
		}

		// Routes the end of the spin through the Handler, so result dialogs appear only after the
		// wheel has fully stopped.
		mLuckyPanView.setOnAnimEndListener(new OnAnimEndListener() {

			@Override
			public void onAnimEnd() {
				handler.sendEmptyMessage(MSG_GETED);
			}
		});
		
		// Tapping the error view retries the prize list, but only when a network is available;
		// otherwise it shows a toast and leaves the error view up.
		netErrorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(NetUtils.isNetworkAvailable(UserCenterLotteryActivity.this)){
					getLotteryLists();
					netErrorLayout.setVisibility(View.GONE);
					vs.setVisibility(View.VISIBLE);
				}else{
		        	ShowToast.showShortToast(UserCenterLotteryActivity.this, getString(R.string.fennelin_net_error));
		        }
			}
		});
		
		if(!NetUtils.isNetworkAvailable(UserCenterLotteryActivity.this)){
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from login: if an anonymous prize was waiting, the button is re-enabled, the
		// anonymous state is cleared and the free marker is updated. isFrash is set to false so
		// the following onResume does not refresh.
		if (resultCode == UserLoginCenterActivity.resultCode) {
			// login
			if (fiveCoinWait) {
				startBtn.setClickable(true);
				LotteryUtils.anonymous = 0;
				fiveCoinWait = false;
				setFreeStatus();
			}
			isFrash = false;
		} else {
			if (data != null) {
				// For other results, an extra lotteryResult of 1 carries bettingCount. A count of
				// 0 means the waiting 5-coin prize was credited; a positive count means today's
				// free draw was already used.
				boolean result = data.getIntExtra("lotteryResult", -1) == 1;
				if (result) {
					bettingCount = data.getIntExtra("bettingCount", -1);
					if (fiveCoinWait) {
						// claim the 5 coins from the anonymous draw
						if (bettingCount == 0) {
							fiveCoinWait = false;
							showGetCoinDialog("您抽中的5金币已放入账户", "", "好的", "再抽一次");
						} else if (bettingCount > 0) {
							ShowToast.showShortToast(this, "您今日已进行过免费抽奖");
						}

					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		if (isFrash) {
			token = userDb.queryUserToken();
			if (TextUtils.isEmpty(token)) {
				token = "";
				coinCountTextView.setVisibility(View.INVISIBLE);
				coinShowTextView.setVisibility(View.INVISIBLE);
				// Without a token, the top free marker shows whether the local free draw is still
				// unused.
				mLuckyPanView.setTopFree(LotteryUtils.isNativeFree(this));
			} else {
				coinCountTextView.setVisibility(View.VISIBLE);
				coinShowTextView.setVisibility(View.VISIBLE);
			}

			getLotteryLists();

			// Claim path: the user is now logged in, the anonymous flag is still 1 and no draws
			// are counted. A 223 request with anonymous=1 is sent, and its reply only syncs coins,
			// with no spin.
			if (!TextUtils.isEmpty(token)
					&& LotteryUtils.anonymous == 1
					&& bettingCount == 0) {
				// login end
				getMyLottery(LotteryUtils.anonymous);
				mLuckyPanView.setTopFree(false);
			}
		} else {
			isFrash = true;
		}
		super.onResume();
	}

	private void startAnim() {
		mLuckyPanView.luckyStart();
	}

	private void stopAnim(float toangle) {
		mLuckyPanView.luckyEnd(toangle);
	}

	/**
	 * Wraps the token in a head/body JSON envelope, encrypts it with AESUtil.signAndAES and posts
	 * it as method 222. A JSONException is only printed, and whatever was built is still sent. The
	 * ViewStub loading view stays visible until the Handler or an error hides it.
	 */
	private void getLotteryLists() {
		vs.setVisibility(View.VISIBLE);
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject totalBody = new JSONObject();
		String str;
		try {
			head.put("flowCode", "1431335401730");
			head.put("sign", "qqq");
			body.put("token", token);
			totalBody.put("head", head);
			totalBody.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		str = totalBody.toString();
		str = AESUtil.signAndAES(str, "AES_KEY_PLACEHOLDER");
		HttpApi.postRequest(this, 222, str, this);
	}

	/**
	 * Same envelope as getLotteryLists plus the anonymous flag (0 or 1), posted as method 223.
	 */
	private void getMyLottery(int anonymous) {
		JSONObject head = new JSONObject();
		JSONObject body = new JSONObject();
		JSONObject totalBody = new JSONObject();
		String str;
		try {
			head.put("flowCode", "1431335401730");
			head.put("sign", "qqq");
			body.put("token", token);
			body.put("anonymous", anonymous);
			totalBody.put("head", head);
			totalBody.put("body", body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		str = totalBody.toString();
		str = AESUtil.signAndAES(str, "AES_KEY_PLACEHOLDER");
		HttpApi.postRequest(this, 223, str, this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_text:
		case R.id.browser_back:
			// Leaving is blocked while the wheel spins, so the result dialog always has a live
			// activity.
			if (mLuckyPanView.isAniming()) {
				ShowToast.showShortToast(this, "客官别走，马上开奖~");
			} else {
				finish();
			}

			break;
		case R.id.lottery_rules:
			showLotteryRulesDialog();
			break;
		case R.id.lottery_start_btn:

			// No token: the button is disabled first. If the local free draw is used up, the login
			// dialog appears, and its buttons re-enable it. Otherwise the free draw is consumed
			// locally and the wheel spins and stops at angle_5 with no request sent.
			if (TextUtils.isEmpty(token)) {
				startBtn.setClickable(false);
				if (!LotteryUtils.isNativeFree(this)) {
					showLoginDialog("您还未登录，无法进行抽奖", "新用户还可获得50金币巨款！", "取消",
							"登录");
				} else {
					LotteryUtils.setNativeNoFree(this);
					LotteryUtils.anonymous = 1;
					startAnim();
					readyToStopAnim(angle_5);
					return;
				}
			} else {
				// logged in
				LotteryUtils.anonymous = 0;
				// Each draw needs at least 15 coins, read from the local user record. The old
				// result is cleared so that MSG_GETED cannot show a stale award. The network check
				// comes before disabling the button, so the button stays usable offline.
				if (getCoin() >= 15) {
					myLoterrybean = null;
					if (!NetUtils.isNetworkAvailable(this)) {
						ShowToast
								.showShortToast(this, getString(R.string.fennelin_net_error));
						return;
					}

					startBtn.setClickable(false);
					// The wheel spins until the 223 reply schedules a stop (onSuccess) or onError
					// stops it at once.
					getMyLottery(LotteryUtils.anonymous);
					startAnim();
				} else {
					showLeckCoinDialog();
				}
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key follows the same rule as the back button and consumes the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLuckyPanView.isAniming()) {
				ShowToast.showShortToast(this, "客官别走，马上开奖~");
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Created on the UI thread, so the image thread and delayed stop messages touch views only
	 * through here.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LISTS:
				// A null bitmap means the image download failed, so the error view replaces the
				// loading stub.
				if (bitmap != null) {
					vs.setVisibility(View.GONE);
					mLuckyPanView.setLoterryListBitmap(bitmap);
				} else {
					vs.setVisibility(View.GONE);
					netErrorLayout.setVisibility(View.VISIBLE);
					ShowToast.showShortToast(UserCenterLotteryActivity.this, "奖品加载失败");
				}
				break;
			case MSG_TO_GET:
				Bundle bundle = msg.getData();
				float toangle = bundle.getFloat("toangle");
				// If the wheel showed the free marker, freestatus becomes 1 so that the next
				// setFreeStatus clears it.
				if (mLuckyPanView.getTopFree()) {
					freestatus = 1;
				}
				stopAnim(toangle);
				break;
			case MSG_GETED:
				// The spin has finished: the button is re-enabled and the coin count from the draw
				// reply is written to the database and the label.
				startBtn.setClickable(true);
				if (myLoterrybean != null && myLoterrybean.body != null) {
					syncCoin(myLoterrybean.body.coinCount + "");
				}
				// An anonymous spin always ends in the login prompt; fiveCoinWait lets
				// onActivityResult finish the claim.
				if (LotteryUtils.anonymous == 1) {
					fiveCoinWait = true;
					showLoginDialog("恭喜您抽到5金币，登录后即可领取", "新用户还可获得50金币巨款！",
							"取消", "登录");
					return;
				} else if (myLoterrybean != null && myLoterrybean.body != null) {

					// Awards 1–2 show only the description, 3–5 add a credited note, and 6 shows a
					// consolation line with a quit button. Any other value shows no dialog.
					switch (myLoterrybean.body.awardNum) {
					case 1:
					case 2:
						showGetCoinDialog(myLoterrybean.body.awardDesc, "", "好的", "再抽一次");
						break;
					case 3:
					case 4:
					case 5:
						showGetCoinDialog(myLoterrybean.body.awardDesc,
								"金币已放入您的账号", "好的", "再抽一次");
						break;
					case 6:
						showGetCoinDialog(myLoterrybean.body.awardDesc,
								"再接再厉，万一下一个就中了呢", "不抽了", "再抽一次");
						break;
					}

				} else {
					// Reached when the 223 request failed, because onError nulls myLoterrybean.
					showGetCoinDialog("网络状况不佳，本次抽奖失败。", "", "不抽了", "再抽一次");
				}
				break;
			}
		}

	};

	/**
	 * Requires loterryListBean.body to be non-null, which onSuccess checks. bitmap is written on
	 * the worker thread and read by the Handler only after MSG_LISTS is sent.
	 */
	private void initData() {

		syncCoin(loterryListBean.body.coinCount + "");
		new Thread() {
			public void run() {
				bitmap = BitmapUtils.getBitmap(loterryListBean.body.bettingImage);
				handler.sendEmptyMessage(MSG_LISTS);
			};
		}.start();
	}

	/**
	 * For example, awardNum 4 gives 150 and awardNum 1 gives 330. Any value outside 1–6, such as 0
	 * or 7, falls back to angle_6 (210).
	 */
	private float getAngle(int awardNum) {
		float angle = angle_6;
		switch (awardNum) {
		case 1:
			angle = angle_1;
			break;
		case 2:
			angle = 1 * angle_2;
			break;
		case 3:
			angle = angle_3;
			break;
		case 4:
			angle = angle_4;
			break;
		case 5:
			angle = angle_5;
			break;
		case 6:
			angle = angle_6;
			break;
		}
		return angle;
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		case 222:
			loterryListBean = (LoterryListBean) obj;
			if (loterryListBean == null || loterryListBean.body == null) {
				vs.setVisibility(View.GONE);
				netErrorLayout.setVisibility(View.VISIBLE);
				return;
			}
			// For a logged-in user, a server count of 0 or less with no anonymous claim pending
			// shows the free marker; any other case hides it.
			bettingCount = loterryListBean.body.bettingCount;
			if (!TextUtils.isEmpty(token)) {
				Utils.V("bettingcount:" + bettingCount);
				if (bettingCount <= 0 && (LotteryUtils.anonymous == 0)) {
					mLuckyPanView.setTopFree(true);
					Utils.V("onSuccess, bettingCount=" + bettingCount);
				} else {
					mLuckyPanView.setTopFree(false);
				}
			}
			initData();
			break;
		case 223:
			myLoterrybean = (LoterryBean) obj;
			float angle = angle_6;
			if (myLoterrybean != null && myLoterrybean.body != null) {
				angle = getAngle(myLoterrybean.body.awardNum);
			}

			// Counts the draw locally only when the count is known; -1 stays -1.
			if (bettingCount >= 0) {
				bettingCount++;
			}
			freestatus = 1;
			// A normal draw schedules the wheel stop. The claim sent from onResume never spun, so
			// it only clears the flag and syncs coins.
			if (LotteryUtils.anonymous == 0) {
				readyToStopAnim(angle);
			} else {
				LotteryUtils.anonymous = 0;
				if (myLoterrybean != null && myLoterrybean.body != null) {
					syncCoin(myLoterrybean.body.coinCount + "");
				}

			}
			break;
		}

	}

	@Override
	public void onError(int method, int statusCode) {
		switch (method) {
		case 222:
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			break;
		// A failed draw stops the wheel at angle_6 at once. The null result then makes MSG_GETED
		// show the network-failure dialog.
		case 223:
			startBtn.setClickable(true);
			myLoterrybean = null;
			stopAnim(angle_6);
			break;
		}
	}

	/**
	 * The stop angle travels in the message bundle. For example, a reply at time t stops the wheel
	 * from t+3000 ms.
	 */
	private void readyToStopAnim(float toAngle) {
		Message msg = new Message();
		msg.what = MSG_TO_GET;
		Bundle bundle = new Bundle();
		bundle.putFloat("toangle", toAngle);
		msg.setData(bundle);
		handler.sendMessageDelayed(msg, DELAY_TIME);
	}

	/**
	 * Writes to the database as well as the label, so the next getCoin check sees the new balance.
	 */
	private void syncCoin(String coin) {
		userDb.updateCounter(coin);
		coinCountTextView.setText(coin);
		Utils.V("同步网络coin" + coin);
	}

	/**
	 * Updates the wheel's top free marker from freestatus after each dialog closes.
	 */
	private void setFreeStatus() {
		if (freestatus == 0) {
			mLuckyPanView.setTopFree(true);
			Utils.V("setFreeStatus");
		} else if (freestatus == 1) {
			mLuckyPanView.setTopFree(false);
		}
	}

	// show some dialog
	private void showLoginDialog(String message, String comment, String yes,
			String no) {
		// Each showing is counted as a stat event. The right button counts a login tap and opens
		// login for a result with request code 123; left or cancel give up any pending anonymous
		// prize.
		StatService.onEvent(this, "logintip_lucky_showcount");
		AlertDialogUtils dialogUtils = new AlertDialogUtils(this);
		dialogUtils.setText(message, comment, yes, no);
		dialogUtils.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
			@Override
			public void onRight() {
				StatService.onEvent(UserCenterLotteryActivity.this, "logintip_lucky_logincount");
				startActivityForResult(new Intent(UserCenterLotteryActivity.this,
						UserLoginActivity.class), 123);
				startBtn.setClickable(true);
				setFreeStatus();
			}

			@Override
			public void onLeft() {
				startBtn.setClickable(true);
				LotteryUtils.anonymous = 0;
				fiveCoinWait = false;
				setFreeStatus();
			}

			@Override
			public void onCancel() {
				startBtn.setClickable(true);
				LotteryUtils.anonymous = 0;
				fiveCoinWait = false;
				setFreeStatus();
			}
		});
		dialogUtils.show();
	}

	private void showLeckCoinDialog() {
		AlertDialogUtils dialogUtils = new AlertDialogUtils(this);
		// The right button opens the task list, passing the token; left or cancel only re-enable
		// the start button.
		dialogUtils.setText("不好意思", "您的金币数不够", "好的", "赚金币");
		dialogUtils.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
			@Override
			public void onRight() {
				Intent intent = new Intent(UserCenterLotteryActivity.this,
						UserCenterListTaskActivity.class);
				intent.putExtra("token", token);
				setFreeStatus();
				startActivity(intent);
			}

			@Override
			public void onLeft() {
				startBtn.setClickable(true);
				setFreeStatus();
			}

			@Override
			public void onCancel() {
				startBtn.setClickable(true);
				setFreeStatus();
			}
		});
		dialogUtils.show();
	}

	private void showGetCoinDialog(String message, String comment, String yes,
			String no) {
		AlertDialogUtils dialogUtils = new AlertDialogUtils(this);
		dialogUtils.setText(message, comment, yes, no);
		dialogUtils.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
			@Override
			public void onRight() {

				// A retry checks coins again and reuses the current anonymous flag. The button
				// is disabled again until the spin ends.
				if (getCoin() >= 15) {
					startBtn.setClickable(false);
					getMyLottery(LotteryUtils.anonymous);
					startAnim();
				} else {
					showLeckCoinDialog();
				}
				// Runs whether or not the retry started, so the marker reflects the latest
				// freestatus either way.
				setFreeStatus();
			}

			@Override
			public void onLeft() {
				startBtn.setClickable(true);
				setFreeStatus();
			}

			@Override
			public void onCancel() {
				startBtn.setClickable(true);
				setFreeStatus();
			}
		});
		dialogUtils.show();
	}

	/**
	 * Shows fixed rule text, including the 15-coin cost that onClick enforces.
	 */
	private void showLotteryRulesDialog() {
		AlertNoChoiceDialogUtils dialogUtils = new AlertNoChoiceDialogUtils(
				this);
		String title = "抽奖规则：";
		String one = "1.消耗15金币获得一次抽奖资格，抽奖次数不设上限。";
		String two = "2.请确保您的个人信息如电话号码、收货地址、姓名等信息填写完整，否则商品将无法到货。";
		String three = "3.虚拟商品将在2个工作日内到货，实物商品根据物流发货速度，会在约一周内到货。";
		dialogUtils.setText(title, one, two, three);
		dialogUtils.show();
	}

	/**
	 * Returns 0 when there is no stored user or the stored count does not parse, for example
	 * "abc". In that case a logged-in start shows the not-enough-coins dialog.
	 */
	private int getCoin() {
		UserInfoBean user = userDb.queryUser();
		if (user == null) {
			return 0;
		}
		String coinString = user.getCoinCount();
		int count = 0;
		try {
			count = Integer.parseInt(coinString);
		} catch (Exception e) {
			count = 0;
			e.printStackTrace();
		}
		return count;
	}
}
