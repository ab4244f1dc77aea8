/*
 * Rewrites image URLs so that their 'high' query parameter carries a requested size. Each public
 * method picks a size, either a fixed pixel count or dp converted through PixelUtils.dip2px with
 * the application context, and hands it to doWith.
 */
package com.fennelin.androidhelper.infrastructure.utils;

import com.fennelin.androidhelper.infrastructure.application.MyApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageSizeUrlUtils {
    private static final Pattern sP = Pattern.compile("&(high=[0-9]+)");

    /**
     * When the URL already contains '&high=' followed by digits, that 'high=' text is replaced
     * with the new value, or removed if height is null or empty. Otherwise the parameter is
     * appended after '?' or '&', depending on whether a query is already present. Example:
     * 'a.png?w=1&high=100' with height 144 becomes 'a.png?w=1&high=144'.
     */
    private static String doWith(String url, String width, String height) {
        String t = url;

        Matcher m = sP.matcher(t);
        if (m.find()) {
            if (android.text.TextUtils.isEmpty(height))
                t = t.replace(m.group(1), "");
            else
                t = t.replace(m.group(1), "high=" + height);
        } else {
            if (url.contains("?")) {
                t += "&high=" + height;
            } else {
                t += "?high=" + height;
            }

        }
        return t;
    }

    public static String doWithIcon(String url) {
        String width = "" + PixelUtils.dip2px(MyApplication.getContextObject(), 48);
        String height = "" + PixelUtils.dip2px(MyApplication.getContextObject(), 48);
        return doWith(url, width, height);
    }

    public static String doWithSmallIcon(String url) {
        String width = "" + 72;
        String height = "" + 72;
        return doWith(url, width, height);
    }

    public static String doWithSearchFlowImageSmall(String url) {
        String width = "" + 248;
        String height = "" + 248;
        return doWith(url, width, height);
    }

    public static String doWithFlowImageSmall(String url) {
        String width = "" + PixelUtils.dip2px(MyApplication.getContextObject(), 215);
        String height = "" + PixelUtils.dip2px(MyApplication.getContextObject(), 215);
        return doWith(url, width, height);
    }

    public static String doWithFlowImageBig(String url) {
        String width = null;
        String height = null;
        return doWith(url, width, height);
    }
}
