/*
 * Turns a raw response string into a typed envelope chosen by action code. getReponseObject
 * switches on the FennelinGoldMallApi constants and hands the text to one private helper. Each
 * helper calls fastjson's JSON.parseObject with its envelope class and returns the result as
 * Object. Callers must cast the result back using the same action code, and an unknown code
 * returns the input string unchanged.
 */
package com.fennelin.androidhelper.goldmall.http;

import com.alibaba.fastjson.JSON;
import com.fennelin.androidhelper.goldmall.entry.GoldMallAddressPartentBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallDetailPartentBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallEditAddressPartentBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallExchangePartentBean;
import com.fennelin.androidhelper.goldmall.entry.GoldMallMainPartentBean;

public class FennelinDataParseFactiory {
	/**
	 * Parse errors from fastjson leave this method as exceptions; FennelinHttpUtil catches them
	 * and reports error 101 to its listener.
	 */
	public static Object getReponseObject(int action, String responseStr)
			throws Exception {
		// This is the default result: for an action code outside the switch, such as 9, the raw
		// response string is returned unparsed.
		Object object = responseStr;
		switch (action) {
		case FennelinGoldMallApi.ACTION_GOLD_MALL_MAIN:
			object = doGoldMallMainListBean(responseStr);
			break;
		case FennelinGoldMallApi.ACTION_GOLD_MALL_DETAIL:
			object = doGoldMallDetailsBean(responseStr);
			break;
		case FennelinGoldMallApi.ACTION_GOLD_MALL_GET_ADDRESS:
			object = doGoldMallAddressBean(responseStr);
			break;
		case FennelinGoldMallApi.ACTION_GOLD_MALL_UPDATE_ADDRESS:
			object = doGoldMallUpdateAddressBean(responseStr);
			break;
		case FennelinGoldMallApi.ACTION_GOLD_MALL_EXCHANGE:
			object = doGoldMallExchangeBean(responseStr);
			break;
		}
		return object;
	}

	/**
	 * The helpers below differ only in their target class, so a new action needs a helper here
	 * plus a case in the switch above.
	 */
	private static Object doGoldMallExchangeBean(String responseStr) {
		GoldMallExchangePartentBean exchangePartentBean;
		exchangePartentBean = JSON.parseObject(responseStr,
				GoldMallExchangePartentBean.class);
		return exchangePartentBean;
	}

	private static Object doGoldMallUpdateAddressBean(String responseStr) {
		GoldMallEditAddressPartentBean goldMallEditAddressPartentBean;
		goldMallEditAddressPartentBean = JSON.parseObject(responseStr,
				GoldMallEditAddressPartentBean.class);
		return goldMallEditAddressPartentBean;
	}

	private static Object doGoldMallAddressBean(String responseStr) {
		GoldMallAddressPartentBean goldMallAddressPartentBean;
		goldMallAddressPartentBean = JSON.parseObject(responseStr,
				GoldMallAddressPartentBean.class);
		return goldMallAddressPartentBean;
	}

	private static Object doGoldMallDetailsBean(String responseStr) {
		GoldMallDetailPartentBean detailPartent;
		detailPartent = JSON.parseObject(responseStr,
				GoldMallDetailPartentBean.class);
		return detailPartent;
	}

	private static Object doGoldMallMainListBean(String responseStr) {
		GoldMallMainPartentBean mainPartent;
		mainPartent = JSON.parseObject(responseStr,
				GoldMallMainPartentBean.class);
		return mainPartent;
	}
}
