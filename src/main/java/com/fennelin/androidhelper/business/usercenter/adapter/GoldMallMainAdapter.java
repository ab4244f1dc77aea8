/*
 * Binds gold-mall goods to list rows and runs the exchange flow from each row's button. getView
 * fills a recycled row from its bean, works out the remaining stock and marks the bean clickable
 * or not. When the button is pressed, its listener copies the clicked bean into adapter fields.
 * For a logged-in user it then hands the user's coin balance and the item's cost to
 * GoldMallAccountUtil, with this adapter as listener. The exchange and onCancel callbacks read
 * those fields or the stored token to open the next screen, so they act on the most recently
 * clicked item. Tapping anywhere else on a row opens the goods detail screen.
 */
package com.fennelin.androidhelper.business.usercenter.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.business.main.bean.UserInfoBean;
import com.fennelin.androidhelper.business.usercenter.activity.GoldMallDetailActivity;
import com.fennelin.androidhelper.business.usercenter.activity.GoldMallExchangeActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserCenterListTaskActivity;
import com.fennelin.androidhelper.business.usercenter.activity.UserLoginActivity;
import com.fennelin.androidhelper.goldmall.entry.GoldMallMainChildBean;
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

public class GoldMallMainAdapter extends BaseAdapter implements GoldMallAccountUtil.OnExchangeListener{

	/**
	 * Backing data, replaced as a whole by updateData; when it is null the list shows no rows.
	 */
	private ArrayList<GoldMallMainChildBean.GoldMallMainChildDataBean> list;
	private LayoutInflater mInflater;
	private Activity context;
	private ImageLoader imageLoader;
	protected DisplayImageOptions option;
	/**
	 * These fields, together with goodsType below, hold the last item whose exchange button was
	 * pressed; exchange() forwards them as intent extras.
	 */
	private int coin;
	private String picUrl;
	private String name;
	private int goodsId;
	/**
	 * The placeholder drawable covers loading, empty and failed URLs, and images are cached on
	 * disk only, not in memory.
	 */
	public GoldMallMainAdapter(Activity context,ArrayList<GoldMallMainChildBean.GoldMallMainChildDataBean> list) {
		super();
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.list=list;
		imageLoader = ImageLoader.getInstance();
		option = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_hot_picture_small_icon)
		.showImageForEmptyUri(R.drawable.default_hot_picture_small_icon)
		.showImageOnFail(R.drawable.default_hot_picture_small_icon)
		.cacheInMemory(false).cacheOnDisk(true)
		.considerExifParams(true).build();
	}
	/**
	 * Swaps in a new list and redraws; the caller's list is kept by reference, not copied.
	 */
	public void  updateData(ArrayList<GoldMallMainChildBean.GoldMallMainChildDataBean> list){
		this.list=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}
	private int goodsType;
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.gold_mall_list_item, null);
			holder=new ViewHolder();
			holder.mGoodsBgView=(ImageView)convertView.findViewById(R.id.goods_list_bg);
			holder.mGoodsNameView=(TextView)convertView.findViewById(R.id.goods_name);
			holder.mGoodsStockView=(TextView)convertView.findViewById(R.id.goods_stock);
			holder.mGoldCountView=(TextView)convertView.findViewById(R.id.gold_count);
			holder.mPriceView=(TextView)convertView.findViewById(R.id.discount_coin_count);
			holder.mExchangeView=(TextView)convertView.findViewById(R.id.coin_exchange_button);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		final GoldMallMainChildBean.GoldMallMainChildDataBean bean=list.get(position);
		// The URL last loaded is stored as a tag on the image view, so a recycled row showing the
		// same picture skips a reload; a missing or different tag triggers displayImage.
		if(holder.mGoodsBgView.getTag(R.id.goods_list_bg)==null||!holder.mGoodsBgView.getTag(R.id.goods_list_bg).toString().equals(bean.picUrl)){
			holder.mGoodsBgView.setTag(R.id.goods_list_bg, bean.picUrl);
			imageLoader.displayImage(bean.picUrl, holder.mGoodsBgView,option);
		}
		holder.mGoodsNameView.setText(bean.name);
		// Remaining stock is the total minus the number exchanged, clamped at zero. For example,
		// goodsNum 10 with exchangeNum 3 shows 7 and an active button, while 10 with 10 (or 12)
		// shows 0 with the out-of-stock text and grey styling.
		int countNum=bean.goodsNum-bean.exchangeNum;
		if(countNum<=0){
			countNum=0;
			// isClickable lives on the bean itself and is what the button listener checks, so it
			// has to be set on every bind.
			bean.isClickable=false;
			holder.mExchangeView.setText(context.getString(R.string.gold_goods_stock_not_enough_text));
			 holder.mExchangeView.setBackgroundResource(R.drawable.app_exchange_btn_p);
			 holder.mExchangeView.setTextColor(context.getResources().getColor(R.color.gray));
			
		}else{
			bean.isClickable=true;
			holder.mExchangeView.setBackgroundResource(R.drawable.app_exchange_btn_selector);
			holder.mExchangeView.setText(context.getString(R.string.apps_common_exchange_text));
			holder.mExchangeView.setTextColor(context.getResources().getColor(R.color.common_main_color));
			
		}
		holder.mGoodsStockView.setText(context.getResources().getString(R.string.gold_goods_stock_text)+countNum);
		holder.mGoldCountView.setText(""+bean.coin);
		holder.mPriceView.setText(bean.price+"元");
		// A new listener is attached on each bind, which keeps a recycled row's button tied to its
		// current bean rather than to the bean it first showed.
		holder.mExchangeView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bean.isClickable){
					coin=bean.coin;
					picUrl=bean.picUrl;
					name=bean.name;
					goodsId=bean.id;
					goodsType=bean.goodsType;
					// A stored user row means the user is logged in; its coin count text must
					// parse as an int, or Integer.valueOf throws NumberFormatException.
					UserInfoDao dbUser=new UserInfoDao(context);
					UserInfoBean userInfoBean=dbUser.queryUser();
					if(userInfoBean != null){
						int hasCoin=Integer.valueOf(userInfoBean.getCoinCount());
						GoldMallAccountUtil.getIntence(context).doExchangeActivity(context, hasCoin, bean.coin,
								context.getString(R.string.gold_mall_exchange_no_enough_text), "", context.getString(R.string.gold_mall_exchange_know),
								context.getString(R.string.gold_mall_exchange_earn),GoldMallMainAdapter.this);
					}else{
						// With no stored user, this records an event and offers a login dialog
						// instead of exchanging.
						StatService.onEvent(context, "unlogin_convert_count");
						AlertDialogUtils dialog = new AlertDialogUtils(context);
						String text = context.getString(R.string.gold_mall_exchange_no_login_text);
						dialog.setText(text, "",
								context.getString(R.string.gold_mall_no_login_cancel),
								context.getString(R.string.gold_mall_no_login_sure));
						dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {

							@Override
							public void onRight() {
								// The login screen opens only with a network connection; otherwise
								// a short network-error toast is shown.
								if (NetUtils.isNetworkAvailable(context)) {
									Intent intent = new Intent(context, UserLoginActivity.class);
									context.startActivity(intent);
									StatService.onEvent(context,
											"logintip_convert_logincount");
								} else {
									ShowToast
											.showShortToast(
													context,
													context.getResources()
															.getString(
																	R.string.fennelin_net_error));
								}
							}

							// The left button and cancel take no action here.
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
		
		// A tap on the row opens the detail screen for this bean's id, with FLAG_ACTIVITY_NEW_TASK
		// added to the intent.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,GoldMallDetailActivity.class);
				intent.putExtra("goodsId", bean.id);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder{
		ImageView mGoodsBgView;

		TextView mGoodsNameView;
		TextView mGoodsStockView;
		TextView mGoldCountView;
		TextView mPriceView;
		TextView mExchangeView;
	}
	/**
	 * Listener callback that opens the exchange screen with the item captured at the last button
	 * click.
	 */
	@Override
	public void exchange() {
		Intent intent = new Intent(context,GoldMallExchangeActivity.class);
		intent.putExtra("picUrl", picUrl);
		intent.putExtra("name", name);
		intent.putExtra("coin", coin);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsType", goodsType);
		context.startActivity(intent);
	}
	/**
	 * Listener callback that looks up the saved token and opens the task list screen with it.
	 */
	@Override
	public void onCancel() {
		UserInfoDao userDb = new UserInfoDao(context);
		String token = userDb.queryUserToken();
		Intent intent = new Intent(context, UserCenterListTaskActivity.class);
		intent.putExtra("token", token);
		context.startActivity(intent);
		
	}
}
