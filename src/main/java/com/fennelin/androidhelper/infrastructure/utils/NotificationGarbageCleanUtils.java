/*
 * Builds and posts one custom-layout notification through a chained builder: bulider creates the
 * object, setTitle, setMessage and setIntent fill it, and send builds the Notification and posts
 * it. The notification always uses id 200, the same id that NotificationUtils uses, so posting
 * replaces, and cancle removes, whichever of the two this app last showed.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fennelin.androidhelper.R;

public class NotificationGarbageCleanUtils {

    private NotificationManager mNotificationManager;
    private Context mContext;

    /**
     * Title and message fill the layout's text views, and the title is also the ticker text; all
     * three fields stay null until their setters run.
     */
    private String mTitle;
    private String mMessage;
    private Intent mIntent;

    private NotificationGarbageCleanUtils(Context context) {
        mContext = context;
    }

    public static NotificationGarbageCleanUtils bulider(Context context) {
        return new NotificationGarbageCleanUtils(context);
    }

    public NotificationGarbageCleanUtils setTitle(String title) {
        mTitle = title;
        return this;
    }

    public NotificationGarbageCleanUtils setMessage(String msg) {
        mMessage = msg;
        return this;
    }


    public NotificationGarbageCleanUtils setIntent(Intent intent) {
        mIntent = intent;
        return this;
    }

    public void send() {
        Notification n = initNotification();
        if (n != null && mNotificationManager != null) {
            // Notifying with an id that is already on screen updates that notification instead of
            // adding a second one.
            mNotificationManager.notify(200, n);
        }
    }

    /**
     * Obtains the manager, then cancels id 200.
     */
    public void cancle() {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(mContext.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            mNotificationManager.cancel(200);
        }
    }

    /**
     * Sets mNotificationManager as a side effect; send relies on this running first.
     */
    private Notification initNotification() {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(mContext.NOTIFICATION_SERVICE);

        Notification myNotify = new Notification();

        myNotify.icon = R.drawable.notify_gargabe_clean;
        myNotify.tickerText = mTitle;
        myNotify.when = System.currentTimeMillis();
        // The notification is removed when the user clicks it.
        myNotify.flags = Notification.FLAG_AUTO_CANCEL;

        RemoteViews myNotificationView = new RemoteViews(mContext.getPackageName(),
                R.layout.notification_clean_view);

        myNotificationView.setTextViewText(R.id.notification_title, mTitle);
        myNotificationView.setTextViewText(R.id.notification_text, mMessage);
        myNotificationView.setImageViewResource(R.id.notification_large_icon,
                R.drawable.notify_gargabe_clean);
        myNotify.contentView = myNotificationView;
        // Request code 1 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent
        // before creating a new one, so a click delivers only the latest intent's extras.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 1, mIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        myNotify.contentIntent = contentIntent;

        return myNotify;
    }

}
