/*
 * Binds hot-exchange goods rows and handles their two click paths: tapping the row opens the goods
 * detail screen, and tapping the exchange button starts an exchange or, with no stored user, a
 * login prompt. getHotShopView builds or reuses a row through ViewHolder, then reads the
 * GoldMallChildNewBean at that position. An exchange click copies the goods fields into this
 * object's fields before handing off to GoldMallAccountUtil, which reports back through exchange()
 * or onCancel(). Those callbacks read the copied fields, so they reflect the most recently clicked
 * item. The Context must be an Activity for the exchange and login paths.
 */
package com.fennelin.androidhelper.business.usercenter.adapter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.GoldMallChildNewBean;
import com.fennelin.androidhelper.business.main.bean.PersonalFirstPageItemBean;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.business.usercenter.activity.GoldMallDetailActivity;
import com.fennelin.androidhelper.business.usercenter.activity.GoldMallExchangeActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterListTaskActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.business.usercenter.adapter.UserInfoListAdapter;
import com.fennelin.androidhelper.business.usercenter.adapter.callback.IUserAdapterView;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtils;
import com.fennelin.androidhelper.goldmall.plugin.utils.AlertDialogUtilsListener;
import com.fennelin.androidhelper.goldmall.plugin.utils.GoldMallAccountUtil;
import com.fennelin.androidhelper.infrastructure.db.UserInfoDao;
import com.fennelin.androidhelper.infrastructure.utils.NetUtils;
import com.fennelin.androidhelper.infrastructure.utils.StatService;
import com.fennelin.androidhelper.infrastructure.view.widget.ShowToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class UserHotShopViewImpl implements IUserAdapterView, GoldMallAccountUtil.OnExchangeListener{
    private DisplayImageOptions options2;
    private Context mContext;
    private ArrayList<PersonalFirstPageItemBean> listAllData = new ArrayList<PersonalFirstPageItemBean>();
    private UserInfoListAdapter adapter;
    /**
     * Goods details of the last exchange click, kept so the exchange() callback can pass them on;
     * every button click that passes the isClickable check overwrites them.
     */
    private int goodsId;
    private String name;
    private int coinNum;
    private String picUrl;
    private int goodsType;

    /**
     * Keeps the caller's list by reference, so rows see later changes made to that same list;
     * options configures image loading for each row picture.
     */
    public UserHotShopViewImpl(Context mContext, ArrayList<PersonalFirstPageItemBean> listAllData, UserInfoListAdapter adapter, DisplayImageOptions options) {
        this.mContext = mContext;
        this.listAllData = listAllData;
        this.adapter = adapter;
        options2 = options;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getHotShopView(convertView, position);
    }

    @Override
    public void notifyData(ArrayList<PersonalFirstPageItemBean> listData, String token) {
        // Only the list is replaced; the token is not kept because this row type reads login state
        // from UserInfoDao at click time.
        listAllData = listData;
    }

    private View getHotShopView(View convertView, final int position) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views cached in a ViewHolder on the tag; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_center_firstpage_hotshop_item, null);
            holder = new ViewHolder();
            holder.mGoodsBgView = (ImageView) convertView.findViewById(R.id.goods_list_bg);
            holder.mGoodsNameView = (TextView) convertView.findViewById(R.id.goods_name);
            holder.mGoodsStockView = (TextView) convertView.findViewById(R.id.goods_stock);
            holder.mGoldCountView = (TextView) convertView.findViewById(R.id.gold_count);
            holder.mPriceView = (TextView) convertView.findViewById(R.id.discount_coin_count);
            holder.mExchangeView = (TextView) convertView.findViewById(R.id.coin_exchange_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (listAllData != null) {
            int size = listAllData.size() - 1;
        }
        // The item at this position must carry a goods bean, and position must be within
        // listAllData.
        final GoldMallChildNewBean bean = listAllData.get(position).goldMallbean;
        // The image view's tag remembers which URL it last requested, so a recycled row already
        // showing this picture is not reloaded; a different URL replaces the tag and starts a new
        // load.
        if (holder.mGoodsBgView.getTag(R.id.goods_list_bg) == null || !holder.mGoodsBgView.getTag(R.id.goods_list_bg).toString().equals(bean.picUrl)) {
            holder.mGoodsBgView.setTag(R.id.goods_list_bg, bean.picUrl);
            ImageLoader.getInstance().displayImage(bean.picUrl, holder.mGoodsBgView, options2);
        }
        holder.mGoodsNameView.setText(bean.name);
        // Remaining stock is total goods minus exchanged; for example 10 and 10 give 0, which
        // disables the button, and 8 minus 10 gives -2, which is shown as 0.
        int stock = bean.goodsNum - bean.exchangeNum;
        if (stock <= 0) {
            stock = 0;
            // isClickable is written onto the bean itself, so the button listener below and any
            // later bind read the same state.
            bean.isClickable = false;
            holder.mExchangeView.setText(mContext.getString(R.string.gold_goods_stock_not_enough_text));
            holder.mExchangeView.setBackgroundResource(R.drawable.app_exchange_btn_p);
            holder.mExchangeView.setTextColor(mContext.getResources().getColor(R.color.gray));
        } else {
            bean.isClickable = true;
            holder.mExchangeView.setBackgroundResource(R.drawable.app_exchange_btn_selector);
            holder.mExchangeView.setText(mContext.getString(R.string.apps_common_exchange_text));
            holder.mExchangeView.setTextColor(mContext.getResources().getColor(R.color.common_main_color));
        }
        holder.mGoodsStockView.setText(mContext.getResources().getString(
                R.string.gold_goods_stock_text)
                + stock);
        holder.mGoldCountView.setText("" + bean.coin);
        holder.mPriceView.setText(bean.price + "元");
        // A new listener is set on each bind so a recycled row's button acts on the current bean,
        // not on the one it showed before.
        holder.mExchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on sold-out goods are ignored here even though the listener stays attached.
                if (bean.isClickable) {
                    // The goods are copied before the hand-off because exchange() runs later and
                    // receives no bean.
                    coinNum = bean.coin;
                    picUrl = bean.picUrl;
                    name = bean.name;
                    goodsId = bean.id;
                    goodsType = bean.goodsType;
                    UserInfoDao dbUser = new UserInfoDao(mContext);
                    UserInfoBean queryUser = dbUser.queryUser();
                    // A stored user counts as logged in; without one the login prompt below is
                    // shown.
                    if (queryUser != null) {
                        // The stored coin count is a string, and a value that is not an integer
                        // makes Integer.valueOf throw NumberFormatException. It and the item's
                        // coin price go to GoldMallAccountUtil with the texts for its
                        // not-enough-coins dialog, and this object receives the outcome.
                        int dbCoinCount = Integer.valueOf(queryUser.getCoinCount());
                        GoldMallAccountUtil.getIntence(mContext).doExchangeActivity((Activity) mContext, dbCoinCount, bean.coin, mContext.getString(R.string.gold_mall_exchange_no_enough_text), "", mContext.getString(R.string.gold_mall_exchange_know), mContext.getString(R.string.gold_mall_exchange_earn), UserHotShopViewImpl.this);
                    } else {
                        StatService.onEvent(mContext, "unlogin_convert_count");
                        AlertDialogUtils dialog = new AlertDialogUtils((Activity) mContext);
                        dialog.setText(mContext.getString(R.string.gold_mall_exchange_no_login_text), "", mContext.getString(R.string.gold_mall_no_login_cancel), mContext.getString(R.string.gold_mall_no_login_sure));
                        dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

                            @Override
                            public void onRight() {
                                StatService.onEvent(mContext, "logintip_convert_logincount");
                                // Login opens only when a network is available, with request code
                                // 100 so the hosting Activity can recognise the result; otherwise
                                // a network error toast is shown.
                                if (NetUtils.isNetworkAvailable(mContext)) {
                                    Intent intent = new Intent(mContext, UserLoginActivity.class);
                                    ((Activity) mContext).startActivityForResult(intent, 100);
                                } else {
                                    ShowToast.showShortToast(mContext, mContext.getResources().getString(R.string.fennelin_net_error));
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
        });
        // Tapping anywhere else on the row opens the detail screen for this goods id;
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an Activity.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoldMallDetailActivity.class);
                intent.putExtra("goodsId", bean.id);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView mGoodsBgView;
        TextView mGoodsNameView;
        TextView mGoodsStockView;
        TextView mGoldCountView;
        TextView mPriceView;
        TextView mExchangeView;
    }

    @Override
    public void exchange() {
        Intent intent = new Intent(mContext, GoldMallExchangeActivity.class);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("name", name);
        intent.putExtra("coin", coinNum);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("goodsType", goodsType);
        mContext.startActivity(intent);
    }

    @Override
    public void onCancel() {
        UserInfoDao userDb = new UserInfoDao(mContext);
        String token = userDb.queryUserToken();
        Intent intent = new Intent(mContext, UserCenterListTaskActivity.class);
        intent.putExtra("token", token);
        mContext.startActivity(intent);
    }
}
