/*
 * Holds a global debug switch taken from whether the app was built debuggable.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class LogUtils {
    public static boolean APP_DBG = false;

    public static void init(Context context) {
        APP_DBG = isApkDebugable(context);
    }

    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // The flag is true only when the FLAG_DEBUGGABLE bit is set; any exception while
            // reading it falls through to false, and APP_DBG stays false until init runs.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }
}
