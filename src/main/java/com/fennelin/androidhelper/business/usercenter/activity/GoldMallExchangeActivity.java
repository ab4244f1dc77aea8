/*
 * Shows a confirmation screen for exchanging coins for one goods item and sends the exchange
 * request. onCreate reads the cost, name, picture URL, goods id and type from the launching
 * Intent, then loadData posts request 3 with the stored token; onSuccess fills the name, phone and
 * address views and sets isCompleteInfo by goods type. The exchange button warns about missing
 * info and, if isCompleteInfo holds and the network is up, asks for confirmation, shows the
 * blocking progress dialog and calls doExchangeAction, whose outcome arrives in onExchangeSuccess
 * or onExchangeFailed. The address editor returns through onActivityResult, which refreshes the
 * same views, flag and body.
 */
package com.fennelin.androidhelper.business.usercenter.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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
import com.fennelin.androidhelper.goldmall.entry.GoldMallAddressChildBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallAddressPartentBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallExchangePartentBean;
import com.fennelin.androidhelper.goldmall.http.FennelinCommonNetData;
import com.fennelin.androidhelper.goldmall.http.FennelinGoldMallApi;
import com.fennelin.androidhelper.goldmall.http.FennelinHttpUtil;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.goldmall.plugin.utils.GoldMallAccountUtil;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金币兑换界面
 * 
 */
public class GoldMallExchangeActivity extends BaseFragmentActivity implements View.OnClickListener, FennelinHttpUtil.ApiRequestListener, GoldMallAccountUtil.OnConvertListener {

    /**
     * Pairs with result code 1001 in onActivityResult; only that combination applies edited
     * address data.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Goods type values compared against the goodsType extra; any other value, including the -1
     * default, skips both completeness checks.
     */
    private static final int GOODS_VIRTUAL = 1;
    private static final int GOODS_ENTITY = 2;
    private ViewStub vs;
    private TextView mNameView, mPhoneView, mAddressView, mCoinView, mExchangeView, mGoodsNameView;
    private ImageView mGoodsBgView;
    private LinearLayout mEditLayout;
    private ImageButton mBackView;
    private TextView mTitleView;
    private ImageButton mSearchView;
    /**
     * Address data from the last successful load; null until onSuccess gets ret "0" with a body,
     * and then edits are shown but not stored here.
     */
    private GoldMallAddressChildBean body;
    private int coinNum;
    private String name;
    private int goodsType;// 虚拟1 实物2
    /**
     * Token read in loadData; the exchange-record screens opened from the result dialogs receive
     * this value.
     */
    private String token;
    private int goodsId;
    /**
     * Starts true, so an unknown goods type or a load that never returns leaves the exchange
     * allowed.
     */
    private boolean isCompleteInfo = true;
    private ImageLoader imageLoader;
    protected DisplayImageOptions option;
    private String picUrl;
    private CustomWebViewLoadErrorView netErrorLayout;
    private ProgressDialog mpDialog;

    /**
     * Attached to the progress dialog so it cannot be dismissed with BACK while an exchange is
     * running.
     */
    private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Consumes the BACK event with repeat count 0 and lets every other key event through.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        }

    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Missing extras fall back to -1; the cost is then shown as "-1" and goods id -1 is sent
        // with the exchange.
        coinNum = getIntent().getIntExtra("coin", -1);
        name = getIntent().getStringExtra("name");
        picUrl = getIntent().getStringExtra("picUrl");
        goodsId = getIntent().getIntExtra("goodsId", -1);
        goodsType = getIntent().getIntExtra("goodsType", -1);

        // Extras are read first, and the image loader is built before initViews, because
        // initChildViews uses name, picUrl, coinNum and imageLoader.
        setContentView(R.layout.gold_mall_exchange_layout);

        initImageLoader();
        initViews();
        // loadData runs last since it toggles vs and netErrorLayout, which initViews looks up.
        loadData();
    }

    /**
     * Fetches the user's address data, or shows the network error view when offline.
     */
    private void loadData() {
        if (NetUtils.isNetworkAvailable(getApplicationContext())) {
            netErrorLayout.setVisibility(View.GONE);
            // The ViewStub is shown while the request is pending and hidden again in onSuccess and
            // onError; with an empty token no request is sent and it stays visible.
            vs.setVisibility(View.VISIBLE);
            JSONObject body = new JSONObject();
            UserInfoDao userDb = new UserInfoDao(getApplicationContext());
            token = userDb.queryUserToken();
            if (!TextUtils.isEmpty(token)) {
                try {
                    body.put("token", token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 3 is the request identifier that onSuccess and onError switch on.
                FennelinGoldMallApi.postRequest(getApplicationContext(), 3, FennelinCommonNetData.combRequestData(body), this);
            }
        } else {
            vs.setVisibility(View.GONE);
            netErrorLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the title bar, the loading and error views, and the progress dialog shown during an
     * exchange.
     */
    private void initViews() {
        mBackView = (ImageButton) findViewById(R.id.browser_back);
        mSearchView = (ImageButton) findViewById(R.id.title_search);
        mTitleView = (TextView) findViewById(R.id.title_text);

        mSearchView.setVisibility(View.GONE);
        mTitleView.setText(getString(R.string.gold_mall_exchange_sure));

        vs = (ViewStub) findViewById(R.id.hot_app_vs);
        netErrorLayout = (CustomWebViewLoadErrorView) findViewById(R.id.net_error_solve);

        mBackView.setOnClickListener(this);
        netErrorLayout.setOnClickListener(this);

        initChildViews();

        // Neither outside touches nor BACK close this dialog; only the cancel calls in the result
        // callbacks and onResume do.
        mpDialog = new ProgressDialog(this);
        mpDialog.setCanceledOnTouchOutside(false);
        mpDialog.setOnKeyListener(keylistener);
        mpDialog.setCancelable(false);
        mpDialog.setMessage("兑换中，请稍后");
    }

    /**
     * Wires the address and goods views and fills the goods section from the Intent extras.
     */
    private void initChildViews() {
        mNameView = (TextView) findViewById(R.id.gold_mall_exchange_name);
        mPhoneView = (TextView) findViewById(R.id.gold_mall_exchange_phone);
        mAddressView = (TextView) findViewById(R.id.gold_mall_exchange_address);

        mGoodsBgView = (ImageView) findViewById(R.id.gold_mall_goods_bg);
        mGoodsNameView = (TextView) findViewById(R.id.gold_mall_goods_name);
        mCoinView = (TextView) findViewById(R.id.gold_count);
        mExchangeView = (TextView) findViewById(R.id.coin_exchange_button);
        mEditLayout = (LinearLayout) findViewById(R.id.gold_mall_change_address);

        mExchangeView.setOnClickListener(this);
        mEditLayout.setOnClickListener(this);

        // An empty URL skips loading, so the image view keeps whatever its layout gives it.
        if (!TextUtils.isEmpty(picUrl)) {
            imageLoader.displayImage(picUrl, mGoodsBgView, option);
        }

        mGoodsNameView.setText(name);

        mCoinView.setText("" + coinNum);
    }

    /**
     * The same small placeholder is used while loading, for an empty URI and on failure; images
     * are cached on disk but not in memory.
     */
    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
        option = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_hot_picture_small_icon).showImageForEmptyUri(R.drawable.default_hot_picture_small_icon).showImageOnFail(R.drawable.default_hot_picture_small_icon).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Empty values are skipped, so a field cleared in the editor leaves the previous text on
     * screen.
     */
    private void setViewData(String nickName, String mobile, String address, String postCode) {
        if (!TextUtils.isEmpty(nickName)) {
            mNameView.setText(nickName);
        }
        if (!TextUtils.isEmpty(mobile)) {
            mPhoneView.setText(mobile);
        }
        if (!TextUtils.isEmpty(address)) {
            mAddressView.setText(address);
        }
    }

    /**
     * Both branches of each goods type apply the same clickable state and background, so only
     * isCompleteInfo differs; virtual goods need a mobile number, physical goods need name, mobile
     * and address.
     */
    private void setButtonStatus(String nickName, String bindingMobile, String address, String postCode) {
        if (goodsType == GOODS_VIRTUAL) {
            if (TextUtils.isEmpty(bindingMobile)) {
                isCompleteInfo = false;
                mExchangeView.setClickable(true);
                mExchangeView.setBackgroundResource(R.drawable.gold_mall_detail_exchange_selector);
            } else {
                isCompleteInfo = true;
                mExchangeView.setClickable(true);
                mExchangeView.setBackgroundResource(R.drawable.gold_mall_detail_exchange_selector);
            }

        } else if (goodsType == GOODS_ENTITY) {
            // For example, physical goods with name and mobile but an empty address set
            // isCompleteInfo false.
            if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(bindingMobile) || TextUtils.isEmpty(address)) {
                isCompleteInfo = false;
                mExchangeView.setClickable(true);
                mExchangeView.setBackgroundResource(R.drawable.gold_mall_detail_exchange_selector);
            } else {
                isCompleteInfo = true;
                mExchangeView.setClickable(true);
                mExchangeView.setBackgroundResource(R.drawable.gold_mall_detail_exchange_selector);
            }
        }
    }

    /**
     * Reads the displayed text rather than body and only shows a toast; blocking the exchange is
     * left to isCompleteInfo in alertExchangeDialog.
     */
    private void checkUserInfo() {
        if (goodsType != -1) {
            if (goodsType == GOODS_VIRTUAL) {
                if (TextUtils.isEmpty(mPhoneView.getText().toString())) {
                    ShowToast.showShortToast(getApplicationContext(), getString(R.string.gold_mall_exchange_info_notify_text));
                }

            } else if (goodsType == GOODS_ENTITY) {
                if (TextUtils.isEmpty(mNameView.getText().toString()) ||
                        TextUtils.isEmpty(mPhoneView.getText().toString()) ||
                        TextUtils.isEmpty(mAddressView.getText().toString())) {
                    ShowToast.showShortToast(getApplicationContext(), getString(R.string.gold_mall_exchange_info_notify_text));
                }
            }
        }
    }

    @Override
    public void onSuccess(int method, Object obj) {
        switch (method) {
        case 3:
            netErrorLayout.setVisibility(View.GONE);
            vs.setVisibility(View.GONE);
            GoldMallAddressPartentBean bean = (GoldMallAddressPartentBean) obj;
            // Only ret "0" applies the body; a "0" reply with a null body leaves the screen and
            // isCompleteInfo unchanged.
            if (bean.head.ret.equals("0")) {
                body = bean.body;
                if (body != null) {
                    setViewData(body.name, body.bindingMobile, body.address, body.postCode);
                    setButtonStatus(body.name, body.bindingMobile, body.address, body.postCode);
                }
            } else {
                // Passing nulls sets isCompleteInfo false for both known goods types, so the
                // exchange cannot proceed.
                setButtonStatus(null, null, null, null);
            }
            break;
        }
    }

    @Override
    public void onError(int method, int statusCode) {
        switch (method) {
        case 3:
            Toast.makeText(getApplicationContext(), getString(R.string.fennelin_net_no_response), Toast.LENGTH_SHORT).show();
            netErrorLayout.setVisibility(View.VISIBLE);
            vs.setVisibility(View.GONE);
            setButtonStatus(null, null, null, null);
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.browser_back) {
            finish();
        } else if (id == R.id.net_error_solve) {
            loadData();
        } else if (id == R.id.coin_exchange_button) {
            // The warning toast is shown before alertExchangeDialog decides whether to continue.
            checkUserInfo();
            alertExchangeDialog();
        } else if (id == R.id.gold_mall_change_address) {
            // Prefills the editor with the loaded data when there is any; the result comes back in
            // onActivityResult.
            Intent intent = new Intent(getApplicationContext(), GoldMallEditActivity.class);
            if (body != null) {
                intent.putExtra("name", body.name);
                intent.putExtra("mobile", body.bindingMobile);
                intent.putExtra("postCode", body.postCode);
                intent.putExtra("address", body.address);
            }
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * 兑换
     */
    private void alertExchangeDialog() {
        if (isCompleteInfo) {
            // The network is checked here and again on confirmation, because the dialog can stay
            // open while connectivity changes.
            if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT).show();
            } else {

                AlertDialogUtils dialog = new AlertDialogUtils(GoldMallExchangeActivity.this);
                // The prompt resource is formatted with the coin cost and goods name.
                dialog.setText(String.format(getString(R.string.gold_mall_exchange_coin_text), coinNum, name), "", getString(R.string.gold_mall_exchange_coin_cancel), getString(R.string.gold_mall_exchange_coin_ok));
                dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

                    @Override
                    public void onRight() {
                        if (!NetUtils.isNetworkAvailable(getApplicationContext())) {
                            Toast.makeText(getApplicationContext(), getString(R.string.fennelin_net_error), Toast.LENGTH_SHORT).show();
                        } else {
                            // Shown before the request so that onKeyDown and keylistener block
                            // BACK until a result callback cancels it.
                            if (mpDialog != null) {
                                mpDialog.show();
                            }
                            UserInfoDao userDb = new UserInfoDao(getApplicationContext());
                            // The token is read from the database again at confirm time instead of
                            // using the field set in loadData.
                            String token = userDb.queryUserToken();
                            GoldMallAccountUtil.getIntence(getApplicationContext()).doExchangeAction(token, goodsId, GoldMallExchangeActivity.this);
                        }
                    }

                    @Override
                    public void onLeft() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();

            }
        }
    }

    /**
     * 编辑
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Applies the edited values to the views, the completeness flag and, when loaded, body, so
        // a later edit is prefilled with them.
        if (requestCode == REQUEST_CODE && resultCode == 1001) {
            String name = intent.getStringExtra("name");
            String postCode = intent.getStringExtra("postCode");
            String mobile = intent.getStringExtra("mobile");
            String address = intent.getStringExtra("address");

            setViewData(name, mobile, address, postCode);
            setButtonStatus(name, mobile, address, postCode);

            if (body != null) {
                body.setName(name);
                body.setPostCode(postCode);
                body.setBindingMobile(mobile);
                body.setAddress(address);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Nulling the dialog makes the null checks in the callbacks skip it if a result arrives
        // after destruction.
        mpDialog = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the progress dialog is showing every key, not only BACK, is consumed.
        if (mpDialog != null && mpDialog.isShowing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mpDialog != null && mpDialog.isShowing()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onExchangeSuccess() {
        // Runs on the UI thread so the dialog and view work happen there wherever the callback
        // comes from.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mpDialog != null) {
                    mpDialog.cancel();
                }

                UserInfoDao userDb = new UserInfoDao(getApplicationContext());
                UserInfoBean queryUser = userDb.queryUser();
                // A non-numeric stored count makes Integer.valueOf throw NumberFormatException.
                int coinCount = Integer.valueOf(queryUser.getCoinCount());
                // The local count is lowered only when it covers the cost: 500 with cost 120
                // stores "380", while 100 with cost 120 is left unchanged.
                if (coinCount - coinNum >= 0) {
                    userDb.updateCounter((coinCount - coinNum) + "");
                }

                AlertDialogUtils dialog = new AlertDialogUtils(GoldMallExchangeActivity.this);
                // The success text is formatted with cost and name; the right button opens the
                // exchange record and both buttons close this screen.
                dialog.setText(String.format(getString(R.string.gold_mall_exchange_success), coinNum, name), "", getString(R.string.gold_mall_exchange_ok), getString(R.string.gold_mall_exchange_see));
                dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

                    @Override
                    public void onRight() {
                        Intent exchangeRecord = new Intent(getApplicationContext(), UserCenterInfoExchangeActivity.class);
                        exchangeRecord.putExtra("token", token);
                        startActivity(exchangeRecord);
                        finish();
                    }

                    @Override
                    public void onLeft() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }

                });
                dialog.show();
            }

        });
    }

    @Override
    public void onExchangeFailed(GoldMallExchangePartentBean bean) {
        // Cancels the progress dialog before showing the result, so BACK works again.
        if (mpDialog != null) {
            mpDialog.cancel();
        }
        String message;
        // A ret of "-1" shows the server's desc text; a null bean or any other ret uses the
        // generic failure text.
        if (bean != null && bean.head.ret.equals("-1")) {
            message = bean.desc.d;
        } else {
            message = String.format(getString(R.string.gold_mall_exchange_failure), coinNum, name);
        }

        AlertDialogUtils dialog = new AlertDialogUtils(GoldMallExchangeActivity.this);
        // Only the generic failure text is formatted with the cost and name; a server message is
        // shown as given.
        dialog.setText(message, "", getString(R.string.gold_mall_no_login_cancel), getString(R.string.gold_mall_exchange_see));
        dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

            // Opens the exchange record without finishing, so the user can return here and retry.
            @Override
            public void onRight() {
                if (mpDialog != null) {
                    mpDialog.cancel();
                }
                Intent exchangeRecord = new Intent(getApplicationContext(), UserCenterInfoExchangeActivity.class);
                exchangeRecord.putExtra("token", token);
                startActivity(exchangeRecord);
            }

            @Override
            public void onLeft() {
                if (mpDialog != null) {
                    mpDialog.cancel();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cancels any progress dialog still showing when the screen comes back, for example after
        // the record screen was opened from a failure.
        if (mpDialog != null) {
            mpDialog.cancel();
        }
    }
}
