/*
 * Shows short or long toast messages through one shared Toast. When a toast already exists, its
 * text and duration are replaced, so messages do not queue up. Each call starts a thread that
 * posts the work to a handler on the main looper, so callers on any thread can use it.
 */
package com.fennelin.androidhelper.infrastructure.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;

/**
 * @Description Toast
 */
public class ShowToast {
    /**
     * Bound to the main looper, so every posted Runnable creates and shows the toast on the UI
     * thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast = null;
    private static Object synObj = new Object();

    public static void showShortToast(Context context, CharSequence text) {
        showMessage(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, CharSequence text) {
        showMessage(context, text, Toast.LENGTH_LONG);
    }

    @Deprecated
    public static void showToast(Context context, CharSequence text, int duration) {
        showMessage(context, text, duration);
    }

    /**
     * The passed context is ignored; the toast is built from the application context returned by
     * MyApplication.
     */
    private static void showMessage(Context context, CharSequence text, int duration) {
        final Context act = MyApplication.getContextObject();
        // A null text throws here on the caller's thread, before any thread is started.
        final String msg = text.toString();
        final int len = duration;

        new Thread(new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        synchronized (synObj) {
                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);
                            } else if (act != null) {
                                toast = Toast.makeText(act, msg, len);
                            }
                            if (toast != null) {
                                toast.show();
                            }
                        }
                    }
                });
            }
        }).start();
    }

}
