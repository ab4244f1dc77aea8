/*
 * Wraps android.util.Log behind the static UI_DEBUG switch. When the switch is true, each method
 * forwards its arguments to the Log method of the same name and returns that method's result. When
 * it is false, nothing is logged and a neutral value is returned instead.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.util.Log;

/**
 * 自定义日志打印工具类，定义标记开关，开关为false时log失效
 */
public final class NLog {
    /**
     * Public, mutable and true by default, so logging stays on until some code sets it to false.
     */
    public static boolean UI_DEBUG = true;

    public static int v(String tag, String msg) {
        if (UI_DEBUG) {
            return Log.v(tag, msg);
        }
        // 0 is returned in place of the byte count that Log would report.
        return 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        if (UI_DEBUG) {
            return Log.v(tag, msg, tr);
        }
        return 0;

    }

    public static int d(String tag, String msg) {
        if (UI_DEBUG) {
            return Log.d(tag, msg);
        }
        return 0;
    }

    public static int d(String tag, String msg, Throwable tr) {
        if (UI_DEBUG) {
            return Log.d(tag, msg, tr);
        }
        return 0;
    }

    public static int i(String tag, String msg) {
        if (UI_DEBUG) {
            return Log.i(tag, msg);
        }
        return 0;
    }

    public static int i(String tag, String msg, Throwable tr) {
        if (UI_DEBUG) {
            return Log.i(tag, msg, tr);
        }
        return 0;
    }

    public static int w(String tag, String msg) {
        if (UI_DEBUG) {
            return Log.w(tag, msg);
        }
        return 0;
    }

    public static int w(String tag, String msg, Throwable tr) {
        if (UI_DEBUG) {
            return Log.w(tag, msg, tr);
        }
        return 0;
    }

    public static boolean isLoggable(String tag, int level) {
        if (UI_DEBUG) {
            return Log.isLoggable(tag, level);
        }
        // Reports false while logging is off, whatever level is set for the tag.
        return false;
    }

    public static int w(String tag, Throwable tr) {
        if (UI_DEBUG) {
            return Log.w(tag, tr);
        }
        return 0;
    }

    public static int e(String tag, String msg) {
        if (UI_DEBUG) {
            return Log.e(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg, Throwable tr) {
        if (UI_DEBUG) {
            return Log.e(tag, msg, tr);
        }
        return 0;
    }

    public static String getStackTraceString(Throwable tr) {
        if (UI_DEBUG) {
            return Log.getStackTraceString(tr);
        }
        // Returns null instead of a stack trace string while logging is off, so callers must
        // handle null.
        return null;
    }

    public static int println(int priority, String tag, String msg) {
        if (UI_DEBUG) {
            return Log.println(priority, tag, msg);
        }
        return 0;
    }

}
