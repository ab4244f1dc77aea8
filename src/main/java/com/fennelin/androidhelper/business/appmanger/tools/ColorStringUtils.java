/*
 * Builds SpannableStrings that paint a number in the fixed colour #ffea00. For sizes, the span
 * covers all but the last two characters, so the two-character unit at the end of the formatted
 * text stays uncoloured. formatCount colours the whole number.
 */
package com.fennelin.androidhelper.business.appmanger.tools;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.fennelin.androidhelper.infrastructure.utils.GetFileSizes;

/**
 * 专门用来处理字体
 */
public class ColorStringUtils {

    /**
     * 格式化大小
     */
    public static SpannableString formatSize(long cacheSize){
        String cacheSizeStr = GetFileSizes.formatFileSize(cacheSize);
        SpannableString picStr = new SpannableString(cacheSizeStr);
        // Needs the formatted text to be at least two characters long; shorter text gives a
        // negative span end, which setSpan rejects.
        picStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ffea00")), 0, cacheSizeStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return picStr;
    }

    /**
     * 格式化大小
     */
    public static SpannableString formatCleanSize(long cacheSize){
        // Same rule as formatSize, but the text comes from formatCleanFileSize.
        String cacheSizeStr = GetFileSizes.formatCleanFileSize(cacheSize);
        SpannableString picStr = new SpannableString(cacheSizeStr);
        picStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ffea00")), 0, cacheSizeStr.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return picStr;
    }

    /**
     * 格式化数量
     */
    public static SpannableString formatCount(int count){
        String countStr = Integer.toString(count);
        SpannableString picStr = new SpannableString(countStr);
        picStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ffea00")), 0, countStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return picStr;
    }
}
