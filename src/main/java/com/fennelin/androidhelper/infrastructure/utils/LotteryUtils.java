/*
 * Records under the key lotteryTime in the default SharedPreferences when the free option was last
 * used, and reports it free again on any day other than that one.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LotteryUtils {
    public static final int ANONYMOUS_DEFAULT = 0;
    // 五币匿名
    public static final int ANONYMOUS_FIVE_COIN = 1;

    public static int anonymous = ANONYMOUS_DEFAULT;

    public static boolean isNativeFree(Context context){
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        long lastTime = mPreferences.getLong("lotteryTime", -1);
        // -1 means no recorded use and is both the default and what setNativeFree stores;
        // otherwise the option is free only when DateUtils.isToday says the stored millis are not
        // today.
        if (lastTime == -1 || !DateUtils.isToday(lastTime)) {
            return true;
        } else {
            return false;
        }
    }

    public static void setNativeNoFree(Context context){
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mPreferences.edit().putLong("lotteryTime", System.currentTimeMillis()).commit();
    }

    public static void setNativeFree(Context context){
        SharedPreferences mPreferences;
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mPreferences.edit().putLong("lotteryTime", -1).commit();
    }


}
