/*
 * Sends each analytics event to both MobclickAgent and DataCollect; the DataCollect call always
 * passes "0" as its third argument.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;

import com.fennelin.users.analysis.DataCollect;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class StatService {

    public static void onEvent(Context activity, String eventId) {
        MobclickAgent.onEvent(activity, eventId);
        DataCollect.onEvent(activity, eventId, "0");
    }

    public static void onEvent(Context activity, String eventId, Map<String, String> ulog) {
        MobclickAgent.onEvent(activity, eventId, ulog);
        DataCollect.onEvent(activity, eventId, "0");
    }

    /**
     * This overload and the onResume/onPause hooks have empty bodies, so calls to them report
     * nothing.
     */
    public static void onEvent(Context activity, String eventId, String eventStatus, int type) {
    }

    public static void onResume(Context activity) {
    }
    public static void onPause(Context activity) {
    }

}
