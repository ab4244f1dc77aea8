/*
 * Maps an action code to an endpoint path under BASE_URL and posts the argument string through
 * FennelinHttpUtil. postRequest wraps the string as the single form field arg and picks the path
 * in a switch. It passes the action on, so the response is later parsed by the same code.
 */
package com.fennelin.androidhelper.goldmall.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

/**
 * Action codes shared with FennelinDataParseFactiory; both switches must list the same values.
 */
public class FennelinGoldMallApi {

	public static final int ACTION_GOLD_MALL_MAIN = 1;
	public static final int ACTION_GOLD_MALL_DETAIL = 2;
	public static final int ACTION_GOLD_MALL_GET_ADDRESS = 3;
	public static final int ACTION_GOLD_MALL_UPDATE_ADDRESS = 4;
	public static final int ACTION_GOLD_MALL_EXCHANGE = 5;

	public static String fennelin_url_novel = "";
	public static final String GOLD_MALL_DETAIL_URL = "/point/goodsDetail.json?";
	public static final String GOLD_MALL_EDIT_ADDRESS_URL = "/api2/updateUserAddress.json?";
	public static final String GOLD_MALL_GET_ADDRESS_URL = "/api2/getUserAddress.json?";
	public static final String GOLD_MALL_MAIN_URL = "/point/goodsList.json?";
	public static final String GOLD_MALL_EXCHANGE_URL = "/point/goodsExchange.json";

	/**
	 * Empty until assigned elsewhere; while it is empty, the main action posts to the bare path
	 * /point/goodsList.json? alone.
	 */
	public static String BASE_URL = "";

	public static void postRequest(Context context, int action,
			String params, FennelinHttpUtil.ApiRequestListener handler) {
		// An action code outside the switch leaves the URL as BASE_URL with no path.
		String url = BASE_URL;
		RequestParams requestParams = new RequestParams();
		requestParams.add("arg", params);

		switch (action) {
		case ACTION_GOLD_MALL_MAIN:
			url = BASE_URL + GOLD_MALL_MAIN_URL;
			break;
		case ACTION_GOLD_MALL_DETAIL:
			url = BASE_URL + GOLD_MALL_DETAIL_URL;
			break;
		case ACTION_GOLD_MALL_GET_ADDRESS:
			url = BASE_URL + GOLD_MALL_GET_ADDRESS_URL;
			break;
		case ACTION_GOLD_MALL_UPDATE_ADDRESS:
			url = BASE_URL + GOLD_MALL_EDIT_ADDRESS_URL;
			break;
		case ACTION_GOLD_MALL_EXCHANGE:
			url = BASE_URL + GOLD_MALL_EXCHANGE_URL;
			break;
		}
		FennelinHttpUtil.post(action, url, requestParams, handler);
	}

}
