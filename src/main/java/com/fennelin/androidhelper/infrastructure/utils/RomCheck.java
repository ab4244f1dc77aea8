/*
 * Identifies the device maker from Build.MANUFACTURER, with one boolean check per fixed brand
 * string.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import android.os.Build;

public class RomCheck {
    /**
     * 判断是否是小米手机
     */
    public static boolean isXiaomi() {
        // The contains test on lower-cased text covers the equalsIgnoreCase test, so the brand
        // string matching anywhere counts. For example, a manufacturer "ABC Mobile" would match a
        // brand string "abc".
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") ||
                Build.MANUFACTURER.toLowerCase().contains("Xiaomi".toLowerCase());
    }
    /**
     * 判断是否是魅族手机
     */
    public static boolean isMeizu() {
        return Build.MANUFACTURER.equalsIgnoreCase("Meizu") ||
                Build.MANUFACTURER.toLowerCase().contains("Meizu".toLowerCase());
    }
    /**
     * 判断是否是华为手机
     */
    public static boolean isHuawei() {
        return Build.MANUFACTURER.equalsIgnoreCase("HUAWEI") ||
                Build.MANUFACTURER.toLowerCase().contains("HUAWEI".toLowerCase());
    }
    /**
     * 判断是否是欧珀手机
     */
    public static boolean isOppo() {
        return Build.MANUFACTURER.equalsIgnoreCase("OPPO") ||
                Build.MANUFACTURER.toLowerCase().contains("OPPO".toLowerCase());
    }

    /**
     * 判断是否是vivo手机
     */
    public static boolean isVivo() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo") ||
                Build.MANUFACTURER.toLowerCase().contains("vivo".toLowerCase());
    }


}
