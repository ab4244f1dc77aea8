/*
 * Translates Wi-Fi and connectivity broadcasts into calls on the download manager's
 * wifiStateChangeDownApp and logs each state it sees. It is not a BroadcastReceiver; its static
 * method takes the context and intent directly. The three action checks are independent ifs, so
 * each branch tests its own action.
 */
package com.fennelin.androidhelper.infrastructure.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.fennelin.androidhelper.infrastructure.net.download.service.DownloadService;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

import org.xutils.x;

public class WifiRecevier {
    public static void recevier(Context context, Intent intent) {

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

            // A missing extra defaults to 0, which is the value of WIFI_STATE_DISABLING, so that
            // case only logs. Only DISABLED reaches the download manager, and other states fall
            // through the switch.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            switch (wifiState) {

                case WifiManager.WIFI_STATE_DISABLING:
                    // wifi正在关闭
                    Utils.E("wifi", "WIFI_STATE_DISABLING");
                    break;

                case WifiManager.WIFI_STATE_DISABLED:
                    // wifi已关闭
                    Utils.E("wifi", "WIFI_STATE_DISABLED");
                    DownloadService.getDownloadManager(x.app()).wifiStateChangeDownApp(false, true);
                    break;
            }

        }

        // Only a CONNECTED network state calls the download manager; every other state is only
        // logged.
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {

                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();

                boolean isConnected = state == NetworkInfo.State.CONNECTED;

                if (isConnected) {
                    Utils.E("wifi", "Connected");
                    DownloadService.getDownloadManager(x.app()).wifiStateChangeDownApp(true, true);
                } else {

                    Utils.E("wifi", "isConnected");
                }

            }

        }

        // The download manager is called here only when both the broadcast network info and the
        // Wi-Fi info are DISCONNECTED. A null Wi-Fi info skips the call, and CONNECTED only logs.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            NetworkInfo info = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);


            if (info != null) {
                // The device may report no Wi-Fi network info, so wifiNetInfo can be null.
                Utils.E("wifi", "state:" + info.getState() + ":" + (wifiNetInfo != null ? wifiNetInfo.getState() : null));
                if (NetworkInfo.State.CONNECTED == info.getState()) {
                    Utils.E("wifi", "Connectednet");
                } else if (NetworkInfo.State.DISCONNECTED == info.getState() && wifiNetInfo != null && NetworkInfo.State.DISCONNECTED == wifiNetInfo.getState()) {
                    Utils.E("wifi", "DISCONNECTED");
                    DownloadService.getDownloadManager(x.app()).wifiStateChangeDownApp(false, false);
                }


            }


        }

    }
}
