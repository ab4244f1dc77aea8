/*
 * Shows the details of one gold-mall item and starts an exchange for it. The item is chosen by the
 * goodsId extra in the launching Intent. onCreate binds the views and posts the detail request;
 * onSuccess or onError then swaps the ViewStub loading view for the content or the error layout.
 * onSuccess also caches the name, picture, coin price, type and remaining stock in fields, which
 * doPriceExchange and exchange read later. An exchange tap checks stock, then the locally stored
 * user. It either hands the coin balance and price to GoldMallAccountUtil, which calls back
 * exchange() or onCancel(), or offers login.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.activity.BaseFragmentActivity;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallDetailChildBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallDetailPartentBean;
import com.fennelin.androidhelper.goldmall.http.FennelinCommonNetData;
import com.fennelin.androidhelper.goldmall.http.FennelinGoldMallApi;
import com.fennelin.androidhelper.goldmall.http.FennelinHttpUtil;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.goldmall.plugin.utils.GoldMallAccountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *        金币商城商品详情页。
 */
public class GoldMallDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, FennelinHttpUtil.ApiRequestListener,
		GoldMallAccountUtil.OnExchangeListener {
	/**
	 * Coin price of the item, passed to doExchangeActivity together with the user's balance; it
	 * stays -1 until a successful detail response arrives.
	 */
	private int coinCount = -1;
	/**
	 * Comes from the "goodsId" Intent extra (-1 when absent) and is sent both in the detail
	 * request and to the exchange screen.
	 */
	private int goodsId;
	// 返回
	private ImageButton mBackView;
	// 搜索按钮
	private ImageButton mSearchView;
	// 页面标题
	private TextView mTitleView;
	// 简介布局
	private LinearLayout mDetailLayout;
	// 分割线
	private View mLine1View;
	/**
	 * The two separators are hidden by updateDetailLayout depending on which text sections are
	 * present.
	 */
	private View mLine2View;
	// 详情
	private ImageView mDetailsBgView;
	private TextView mDetailsNameView;
	private TextView mDetailsStockView;
	private TextView mGoldCountView;
	private TextView mCoinView;
	private TextView mDetailsDesView;
	private TextView mDetailsUseView;
	private TextView mDetailsIntroduceView;
	private TextView mDetailsExchangeView;
	// 标题：商品描述
	private TextView mPriceDescText;
	// 标题：使用范围
	private TextView mPriceUseText;
	// 标题：兑换说明
	private TextView mPriceIntroduceText;
	/**
	 * picUrl, name, coinNum and goodsType are filled only in onSuccess and read only by exchange()
	 * to build the exchange screen's extras.
	 */
	private String picUrl;
	private String name;
	private int coinNum;
	/**
	 * Remaining stock, goodsNum minus exchangeNum, which can be negative; it starts at 0, so an
	 * exchange tap before the detail loads only shows the stock toast.
	 */
	private int num;
	/**
	 * Made visible while a detail request is pending and hidden once a result or error comes back;
	 * the first setVisibility(VISIBLE) inflates its layout.
	 */
	private ViewStub vs; // ViewStub 控件
	// 服务器中断或网络异常
	private CustomWebViewLoadErrorView netErrorLayout;
	private int goodsType;
	private ImageLoader imageLoader;
	/**
	 * Uses the same placeholder for loading, empty URL and failure, and caches on disk but not in
	 * memory.
	 */
	protected DisplayImageOptions option;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gold_mall_detail_layout);
		Intent intent = getIntent();
		goodsId = intent.getIntExtra("goodsId", -1);
		// initViews must run before initData, because initData reads vs and netErrorLayout.
		initViews();
		initData();
		initImageLoader();
	}

	private void initData() {
		// The request is only sent with a network connection; otherwise the error layout is shown
		// at once and nothing is posted.
		if (NetUtils.isNetworkAvailable(getApplicationContext())) {
			netErrorLayout.setVisibility(View.GONE);
			vs.setVisibility(View.VISIBLE);
			JSONObject object = new JSONObject();
			try {
				object.put("goodsId", goodsId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 2：商品详情请求
			FennelinGoldMallApi.postRequest(getApplicationContext(),
					2,
					FennelinCommonNetData.combRequestData(object), this);
		} else {
			// Offline case: the user can tap netErrorLayout, which calls initData again through
			// onClick.
			vs.setVisibility(View.GONE);
			netErrorLayout.setVisibility(View.VISIBLE);
			Toast.makeText(getApplicationContext(),
					getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		// 描述、使用范围、兑换说明的标题
		mPriceDescText = (TextView) findViewById(R.id.gold_mall_goods_dec_text);
		mPriceUseText = (TextView) findViewById(R.id.gold_mall_goods_use_text);
		mPriceIntroduceText = (TextView) findViewById(R.id.gold_mall_goods_introduce_text);

		mBackView = (ImageButton) findViewById(R.id.browser_back);
		mSearchView = (ImageButton) findViewById(R.id.title_search);
		mTitleView = (TextView) findViewById(R.id.title_text);
		mDetailLayout = (LinearLayout) findViewById(R.id.gold_mall_detail_layout);
		mLine1View = findViewById(R.id.gold_mall_detail_line1);
		mLine2View = findViewById(R.id.gold_mall_detail_line2);
		// The shared title bar's search button has no use on this page.
		mSearchView.setVisibility(View.GONE);
		mTitleView.setText(getString(R.string.gold_mall_detail_title));
		vs = (ViewStub) findViewById(R.id.hot_app_vs);
		// 服务器中断或网络异常
		netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);
		mBackView.setOnClickListener(this);
		// Tapping the error layout is the retry path, handled in onClick.
		netErrorLayout.setOnClickListener(this);
		initDetailsView();
	}

	/**
	 * 初始化详情UI
	 */
	private void initDetailsView() {
		mDetailsBgView = (ImageView) findViewById(R.id.goods_list_bg);
		mDetailsNameView = (TextView) findViewById(R.id.goods_name);
		mDetailsStockView = (TextView) findViewById(R.id.goods_stock);
		mGoldCountView = (TextView) findViewById(R.id.gold_count);
		mCoinView = (TextView) findViewById(R.id.discount_coin_count);
		// 商品描述
		mDetailsDesView = (TextView) findViewById(R.id.gold_mall_goods_dec);
		// 使用范围
		mDetailsUseView = (TextView) findViewById(R.id.gold_mall_goods_use);
		// 兑换说明
		mDetailsIntroduceView = (TextView) findViewById(R.id.gold_mall_goods_introduce);
		// 兑换按钮
		mDetailsExchangeView = (TextView) findViewById(R.id.coin_exchange_button);
		// onSuccess makes this button unclickable when stock runs out, so this listener only fires
		// while stock remains.
		mDetailsExchangeView.setOnClickListener(this);
	}

	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
		option = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_hot_picture_small_icon)
				.showImageForEmptyUri(R.drawable.default_hot_picture_small_icon)
				.showImageOnFail(R.drawable.default_hot_picture_small_icon)
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	/**
	 * 兑换
	 */
	private void doPriceExchange() {
		// num is 0 before the detail loads and at most 0 when sold out; both cases stop here with
		// a toast.
		if (num <= 0) {
			ShowToast.showShortToast(getApplicationContext(),
					getString(R.string.stock_not_enough_text));
		} else {
			// 如果没有登录，需要登录后才能兑换。
			UserInfoDao userDb = new UserInfoDao(this);
			// A null result from the local user table is treated as "not logged in".
			UserInfoBean userInfo = userDb.queryUser();
			if (userInfo != null) {
				// 按用户金币数与商品所需金币执行兑换
				int coin = Integer.valueOf(userInfo.getCoinCount());
				// Passing this as the listener means the outcome comes back through exchange() (go
				// ahead) or onCancel() (open the task list).
				GoldMallAccountUtil
						.getIntence(getApplicationContext())
						.doExchangeActivity(
								GoldMallDetailActivity.this,
								coin,
								coinCount,
								getString(R.string.gold_mall_exchange_no_enough_text),
								"",
								getString(R.string.gold_mall_exchange_know),
								getString(R.string.gold_mall_exchange_earn),
								this);

			} else {
				// Records an exchange attempt made without a logged-in user.
				StatService.onEvent(this, "unlogin_convert_count");
				AlertDialogUtils dialog = new AlertDialogUtils(this);
				// Arguments are the message, an empty second text, and the two button labels; only
				// onRight does anything.
				dialog.setText(
						getApplicationContext().getString(
								R.string.gold_mall_exchange_no_login_text),
						"",
						getApplicationContext().getString(
								R.string.gold_mall_no_login_cancel),
						getApplicationContext().getString(
								R.string.gold_mall_no_login_sure));
				dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

					@Override
					public void onCancel() {
					}

					@Override
					public void onLeft() {
					}

					@Override
					public void onRight() {
						StatService.onEvent(getApplicationContext(),
								"logintip_convert_logincount");
						// The login screen is opened only with a connection; otherwise a
						// network-error toast appears instead.
						if (NetUtils
								.isNetworkAvailable(getApplicationContext())) {
							Intent mIntent = new Intent(
									getApplicationContext(),
									UserLoginActivity.class);
							startActivity(mIntent);
						} else {
							ShowToast.showShortToast(getApplicationContext(),
									getApplicationContext().getResources()
											.getString(R.string.fennelin_net_error));
						}
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * 设置接口数据显示
	 * 
	 * @param descText 商品描述
	 * @param useText 使用范围
	 * @param introduceText 兑换说明
	 */
	private void updateDetailLayout(String descText, String useText,
			String introduceText) {
		// Lays out the three optional text sections. With all three empty, the whole block is
		// hidden. Otherwise each other mix of present and empty gets its own branch, with all
		// three present falling to the final else. mLine1View is kept only when both description
		// and usage show. mLine2View is kept only when exchange notes show after another section.
		if (TextUtils.isEmpty(descText) && TextUtils.isEmpty(useText)
				&& TextUtils.isEmpty(introduceText)) {
			mDetailLayout.setVisibility(View.GONE);
		} else {
			mDetailLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(descText) && TextUtils.isEmpty(useText)
					&& TextUtils.isEmpty(introduceText)) {
				mDetailsDesView.setText(descText);
				mLine1View.setVisibility(View.GONE);
				mLine2View.setVisibility(View.GONE);
				mDetailsUseView.setVisibility(View.GONE);
				mPriceUseText.setVisibility(View.GONE);
				mDetailsIntroduceView.setVisibility(View.GONE);
				mPriceIntroduceText.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(descText) && !TextUtils.isEmpty(useText)
					&& TextUtils.isEmpty(introduceText)) {
				mDetailsDesView.setText(descText);
				mDetailsUseView.setText(useText);
				mLine2View.setVisibility(View.GONE);
				mDetailsIntroduceView.setVisibility(View.GONE);
				mPriceIntroduceText.setVisibility(View.GONE);
			} else if (!TextUtils.isEmpty(descText) && TextUtils.isEmpty(useText)
					&& !TextUtils.isEmpty(introduceText)) {
				mDetailsDesView.setText(descText);
				mLine1View.setVisibility(View.GONE);
				mDetailsUseView.setVisibility(View.GONE);
				mPriceUseText.setVisibility(View.GONE);
				mDetailsIntroduceView.setText(introduceText);
			} else if (TextUtils.isEmpty(descText) && !TextUtils.isEmpty(useText)
					&& TextUtils.isEmpty(introduceText)) {
				mDetailsUseView.setText(useText);
				mDetailsDesView.setVisibility(View.GONE);
				mPriceDescText.setVisibility(View.GONE);
				mLine1View.setVisibility(View.GONE);
				mLine2View.setVisibility(View.GONE);
				mDetailsIntroduceView.setVisibility(View.GONE);
				mPriceIntroduceText.setVisibility(View.GONE);
			} else if (TextUtils.isEmpty(descText) && TextUtils.isEmpty(useText)
					&& !TextUtils.isEmpty(introduceText)) {
				mDetailsIntroduceView.setText(introduceText);
				mLine1View.setVisibility(View.GONE);
				mLine2View.setVisibility(View.GONE);
				mDetailsDesView.setVisibility(View.GONE);
				mPriceDescText.setVisibility(View.GONE);
				mDetailsUseView.setVisibility(View.GONE);
				mPriceUseText.setVisibility(View.GONE);
			} else if (TextUtils.isEmpty(descText) && !TextUtils.isEmpty(useText)
					&& !TextUtils.isEmpty(introduceText)) {
				mDetailsUseView.setText(useText);
				mDetailsIntroduceView.setText(introduceText);
				mLine1View.setVisibility(View.GONE);
				mDetailsDesView.setVisibility(View.GONE);
				mPriceDescText.setVisibility(View.GONE);
			} else {
				mDetailsDesView.setText(descText);
				mDetailsUseView.setText(useText);
				mDetailsIntroduceView.setText(introduceText);
			}
		}
	}

	@Override
	public void exchange() {
		// Forwards the fields cached in onSuccess to the exchange screen, under the extra keys set
		// below.
		Intent intent = new Intent(getApplicationContext(),
				GoldMallExchangeActivity.class);
		intent.putExtra("picUrl", picUrl);
		intent.putExtra("name", name);
		intent.putExtra("coin", coinNum);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsType", goodsType);
		startActivity(intent);
	}

	@Override
	public void onSuccess(int method, Object obj) {
		switch (method) {
		// Matches the request id that initData posts.
		case 2:
			netErrorLayout.setVisibility(View.GONE);
			// Both the loading stub and the error layout are hidden before parsing, so a non-"0"
			// ret or a null goodsDetail leaves only the bare page.
			vs.setVisibility(View.GONE);

			GoldMallDetailPartentBean results = (GoldMallDetailPartentBean) obj;
			if (results.head.ret.equals("0")) {
				GoldMallDetailChildBean.GoldMallDetailDataBean goodsDetail = results.body.goodsDetail;
				if (goodsDetail != null) {
					goodsType = goodsDetail.goodsType;
					// The coin value is stored twice: coinCount for the affordability check and
					// coinNum for the exchange screen's extra.
					coinCount = goodsDetail.coin;
					picUrl = goodsDetail.picUrl;
					name = goodsDetail.name;
					coinNum = goodsDetail.coin;
					imageLoader.displayImage(goodsDetail.picUrl,
							mDetailsBgView, option);
					mDetailsNameView.setText(goodsDetail.name);
					// Example: goodsNum 10 and exchangeNum 12 give num -2; the stock line shows 0
					// and the button below is disabled.
					num = goodsDetail.goodsNum - goodsDetail.exchangeNum;
					mDetailsStockView.setText(getString(R.string.gold_goods_stock_text)
							+ (num < 0 ? 0 : num));
					mGoldCountView.setText(goodsDetail.coin+"");
					mCoinView.setText(goodsDetail.price + "元");
					if (num <= 0) {
						mDetailsExchangeView
								.setText(getString(R.string.gold_goods_stock_not_enough_text));
						mDetailsExchangeView
								.setBackgroundResource(R.drawable.gold_mall_detail_exchange_no);
						// Turning off clicks is what keeps a sold-out item from reaching
						// doPriceExchange.
						mDetailsExchangeView.setClickable(false);
						mDetailsExchangeView.setTextColor(getResources().getColor(
								R.color.gray));
					} else {
						mDetailsExchangeView.setTextColor(getResources()
								.getColor(R.color.white));
						mDetailsExchangeView
								.setBackgroundResource(R.drawable.gold_mall_detail_exchange_selector);
						// Restores the button for in-stock items, with its text colour and
						// background set back to the enabled look.
						mDetailsExchangeView.setClickable(true);
					}
					// Each of the three texts may be null or empty; updateDetailLayout decides
					// what to show from that.
					updateDetailLayout(goodsDetail.description, goodsDetail.usageMethod,
							goodsDetail.exchangeDesc);
				}
			}
			break;
		}
	}

	@Override
	public void onError(int method, int code) {
		switch (method) {
		// A failed detail request shows the error layout, which the user can tap to retry.
		case 2:
			Toast.makeText(getApplicationContext(),
					getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT)
					.show();
			netErrorLayout.setVisibility(View.VISIBLE);
			vs.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.browser_back:// 页面左上角返回按钮
			this.finish();
			break;
		// Retry: runs the same network check and request again.
		case R.id.net_error_solve:
			initData();
			break;
		case R.id.coin_exchange_button:
			doPriceExchange();
			break;
		default:
			break;
		}
	}

	/**
	 * Called by GoldMallAccountUtil through OnExchangeListener; it opens the task list and passes
	 * the stored user token as the "token" extra.
	 */
	@Override
	public void onCancel() {
		// 跳转赚金币
		UserInfoDao userDb = new UserInfoDao(getApplicationContext());
		String token = userDb.queryUserToken();
		Intent intent = new Intent(getApplicationContext(),
				UserCenterListTaskActivity.class);
		intent.putExtra("token", token);
		startActivity(intent);
	}
}
