/*
 * Receives package install, uninstall and replace broadcasts that carry a "packageName" extra, and
 * forwards each one to the matching callback method. The owner calls registerReceiver on the
 * stored context before any events can arrive, and calls unregisterReceiver to stop them.
 * Broadcasts with an empty action or package name are dropped.
 */
package com.fennelin.androidhelper.infrastructure.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.fennelin.androidhelper.business.appmanger.callback.IUpdatePackageInstall;
import com.fennelin.androidhelper.infrastructure.utils.Utils;

/**
 * 安装插件接受返回
 *
 */

public class ClientAppInstallReceiver extends BroadcastReceiver {
    /**
     * The same context is used to register and unregister this instance.
     */
    private Context ctx;

    public ClientAppInstallReceiver(Context ctx, IUpdatePackageInstall callback) {
        this.callback = callback;
        this.ctx = ctx;
    }

    private IUpdatePackageInstall callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Utils.E("action", "client:"+action);
        if (!TextUtils.isEmpty(action)) {
            String packageName = intent.getStringExtra("packageName");
            if (!TextUtils.isEmpty(packageName)) {
                // Actions other than these three fall through and are ignored.
                if (TextUtils.equals(action, ICustomIntents.action_packageInstalled)) {
                    callback.onPackageInstalled(packageName);
                } else if (TextUtils.equals(action, ICustomIntents.action_packageUnInstalled)) {
                    callback.onPakcageUnInstalled(packageName);
                } else if (TextUtils.equals(action, ICustomIntents.action_packageReplaced)) {
                    callback.onPackageReplaced(packageName);
                }
            }
        }
    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ICustomIntents.action_packageReplaced);
        filter.addAction(ICustomIntents.action_packageInstalled);
        filter.addAction(ICustomIntents.action_packageUnInstalled);
        // On Android 13 and later, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
        // app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ctx.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ctx.registerReceiver(this, filter);
        }
    }

    /**
     * Context throws IllegalArgumentException if this receiver is not currently registered.
     */
    public void unregisterReceiver() {
        ctx.unregisterReceiver(this);
    }

}
