/*
 * Thin wrapper that reads and writes splash settings in the "splash_img" preferences through
 * SharedPreferencesUtils: a flag for whether a splash file exists, and the splash content string.
 */
package com.fennelin.androidhelper.business.main.data;

import android.content.Context;

import com.fennelin.androidhelper.infrastructure.utils.SharedPreferencesUtils;

public class SplashSharedPreferences {

    private Context context;

    public SplashSharedPreferences(Context context) {
        this.context = context;
    }

    public boolean hasFile() {
        // Defaults to false when the flag was never stored, so a fresh install reports no splash
        // file.
        boolean have = SharedPreferencesUtils.getBoolean(context, "splash_img", "have_splash_file", false);
        return have;
    }

    public void setHasFile(boolean have) {
        SharedPreferencesUtils.setBoolean(context, "splash_img", "have_splash_file", have);
    }

    public void setSplashContent(String content) {
        SharedPreferencesUtils.setString(context, "splash_img", "splash_file_content", content);
    }

    public String getSplashContent() {
        String content = SharedPreferencesUtils.getString(context, "splash_img", "splash_file_content");
        return content;
    }
}
