/*
 * On each broadcast it receives, checks only the Wi-Fi network and, when Wi-Fi is connected,
 * starts a new WriteDBThread holding the receiving context.
 */
package com.fennelin.androidhelper.infrastructure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetstateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi type is queried, so a mobile data connection alone never starts the
        // thread.
        NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(netInfo != null && netInfo.isConnected()){
            new WriteDBThread(context).start();
        }


    }

    private class WriteDBThread extends Thread {
        private Context context;

        public WriteDBThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            super.run();
        }
    }

}
