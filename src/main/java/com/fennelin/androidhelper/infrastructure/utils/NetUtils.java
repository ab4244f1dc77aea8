/*
 * Answers two connectivity questions from the ConnectivityManager's active network.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;

/**
 * 网络相关方法工具类
 */
public class NetUtils {
    /**
     * 检查网络可用性
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) MyApplication.getContextObject().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();

        // No active network gives false; otherwise the result is NetworkInfo.isAvailable(), and
        // Utils.E traces which branch ran.
        boolean isNetwork = false;
        Utils.E("isNetwork:1");
        if (mNetworkInfo != null) {
            Utils.E("isNetwork:2" + mNetworkInfo.isAvailable());
            isNetwork = mNetworkInfo.isAvailable();
        } else {
            Utils.E("isNetwork:3");
        }

        return isNetwork;
    }

    /**
     * 判断是否是wifi网络
     *
     * @param ctx
     * @return
     */
    public static String isWifi(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Returns the string '1' for Wi-Fi and '0' otherwise; with no active network,
            // getActiveNetworkInfo returns null, the call throws, and the catch leads to '0'.
            if ("WIFI".equals(manager.getActiveNetworkInfo().getTypeName())) {
                return "1";
            }
        } catch (Exception e) {

        }
        return "0";
    }

}
