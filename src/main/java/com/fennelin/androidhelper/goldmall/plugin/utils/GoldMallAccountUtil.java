package com.fennelin.androidhelper.goldmall.plugin.utils;

import android.app.Activity;
import android.content.Context;

import com.fennelin.androidhelper.goldmall.entry.GoldMallExchangePartentBean;
import com.fennelin.androidhelper.goldmall.http.FennelinCommonNetData;
import com.fennelin.androidhelper.goldmall.http.FennelinGoldMallApi;
import com.fennelin.androidhelper.goldmall.http.FennelinHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coin exchange steps of the gold mall. The callers check the login and the stock before they
 * come here.
 */
public class GoldMallAccountUtil {
	/**
	 * One instance per process; it holds only the application context, so keeping it in a static
	 * field does not hold an activity.
	 */
	private static GoldMallAccountUtil sInstance;
	private Context mContext;

	private GoldMallAccountUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * synchronized so two first calls on different threads cannot build two instances.
	 */
	public static synchronized GoldMallAccountUtil getIntence(Context context) {
		if (sInstance == null) {
			sInstance = new GoldMallAccountUtil(context);
		}
		return sInstance;
	}

	/**
	 * With enough coins the exchange goes on at once (listener.exchange()). Otherwise a dialog
	 * tells the user so: its left button only closes it, its right button calls
	 * listener.onCancel(), which takes the user to earn coins.
	 *
	 * @param hasCoin  the user's coins
	 * @param needCoin the coins the goods cost
	 */
	public void doExchangeActivity(Activity activity, int hasCoin, int needCoin, String title,
			String content, String left, String right, final OnExchangeListener listener) {
		// Equal counts are enough: 100 coins for goods costing 100 goes straight to the exchange.
		if (hasCoin >= needCoin) {
			listener.exchange();
			return;
		}
		// Built on the activity, not the stored application context, because the dialog needs an
		// activity window.
		AlertDialogUtils dialog = new AlertDialogUtils(activity);
		dialog.setText(title, content, left, right);
		dialog.setAlertDialogUtilsListener(new AlertDialogUtilsListener() {
			@Override
			public void onLeft() {
			}

			@Override
			public void onRight() {
				listener.onCancel();
			}

			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}

	/**
	 * Asks the server to exchange the goods (ACTION_GOLD_MALL_EXCHANGE). ret "0" is a success;
	 * any other answer is a failure carrying the response, and a failed request is a failure
	 * with null. The listener is called on the main thread.
	 */
	public void doExchangeAction(String token, int goodsId, final OnConvertListener listener) {
		JSONObject body = new JSONObject();
		try {
			body.put("token", token);
			body.put("goodsId", goodsId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FennelinGoldMallApi.postRequest(mContext, FennelinGoldMallApi.ACTION_GOLD_MALL_EXCHANGE,
				FennelinCommonNetData.combRequestData(body), new FennelinHttpUtil.ApiRequestListener() {
					@Override
					public void onSuccess(int action, Object object) {
						GoldMallExchangePartentBean bean = (GoldMallExchangePartentBean) object;
						// "0".equals also handles a null ret, which counts as a failure.
						if ("0".equals(bean.head.ret)) {
							listener.onExchangeSuccess();
						} else {
							listener.onExchangeFailed(bean);
						}
					}

					@Override
					public void onError(int action, int errorCode) {
						// The failure listener gets null here, so it must accept a null bean.
						listener.onExchangeFailed(null);
					}
				});
	}

	public interface OnExchangeListener {
		/** Enough coins: go on to the exchange. */
		void exchange();

		/** Not enough coins and the user chose to earn more. */
		void onCancel();
	}

	public interface OnConvertListener {
		void onExchangeSuccess();

		void onExchangeFailed(GoldMallExchangePartentBean bean);
	}
}
