/*
 * Builds and posts a custom-layout notification from chained setters. The constructor takes the
 * Context, bulider returns the same object, the setters fill title, message, icon, intent and
 * cancelability, and send builds the Notification and posts it under id 200. cancle removes the
 * notification with that id, which is also the id NotificationGarbageCleanUtils posts under, so
 * either class replaces or removes the other's notification.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.fennelin.androidhelper.R;

/**
 * 原生通知的自定义布局
 */
public class NotificationUtils {

    private NotificationManager mNotificationManager;
    private Context mContext;

    private String mTitle;
    private String mMessage;
    private Bitmap mIcon;
    private Intent mIntent;
    /**
     * Defaults to true, so a notification is auto-cancelled on click unless setCancelable(false)
     * is called.
     */
    private boolean mCancelable = true;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * Returns this unchanged; the object was already created by the constructor.
     */
    public NotificationUtils bulider() {
        return this;
    }

    public NotificationUtils setTitle(String title) {
        mTitle = title;
        return this;
    }

    public NotificationUtils setMessage(String msg) {
        mMessage = msg;
        return this;
    }

    public NotificationUtils setIcon(Bitmap icon) {
        mIcon = icon;
        return this;
    }

    public NotificationUtils setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    public NotificationUtils setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return this;
    }

    public void send() {
        Notification n = initNotification();
        if (n != null && mNotificationManager != null) {
            // Posting with an id that is already shown updates that notification in place.
            mNotificationManager.notify(200, n);
        }
    }

    public void cancle() {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(mContext.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(200);
        }
    }

    /**
     * Sets mNotificationManager as a side effect, and send depends on that. mIcon is set
     * by setIcon but never used here; the launcher icon is always shown.
     */
    private Notification initNotification() {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(mContext.NOTIFICATION_SERVICE);

        Notification myNotify = new Notification();

        myNotify.icon = R.drawable.ic_launcher;
        myNotify.tickerText = mTitle;
        myNotify.when = System.currentTimeMillis();
        // Non-cancelable notifications are shown as ongoing; otherwise they
        // are removed when the user clicks them.
        if (!mCancelable) {
            myNotify.flags = Notification.FLAG_ONGOING_EVENT;
        } else {
            myNotify.flags = Notification.FLAG_AUTO_CANCEL;
        }

        RemoteViews myNotificationView = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_view);

        // Title and message fill the two text views of notification_view; the title also serves as
        // the ticker text.
        myNotificationView.setTextViewText(R.id.notification_title, mTitle);
        myNotificationView.setTextViewText(R.id.notification_text, mMessage);
        myNotificationView.setImageViewResource(R.id.notification_large_icon,
                R.drawable.ic_launcher);
        myNotify.contentView = myNotificationView;
        // Request code 1 with FLAG_CANCEL_CURRENT replaces any matching earlier pending intent, so
        // a click delivers only the most recent intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, mIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        myNotify.contentIntent = contentIntent;

        return myNotify;
    }

}
