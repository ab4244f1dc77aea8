/*
 * Lazily created singleton over the private "setting" SharedPreferences file, storing the ignored
 * update version and the last downloaded update file name as strings. Only the context passed on
 * the first getInstance call is used; later contexts are ignored.
 */
package com.fennelin.androidhelper.business.main.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用来保存设置项的地方
 */
public class SettingSharedPreferences {

    private SharedPreferences mSp;

    private SettingSharedPreferences(Context context) {
        mSp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    public static SettingSharedPreferences instance;

    public static SettingSharedPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SettingSharedPreferences(context);
        }

        return instance;
    }

    public void setUpdateIngore(String str) {
        // commit writes synchronously; both getters return an empty string when their key was
        // never set.
        mSp.edit().putString("update_ingore", str).commit();
    }

    /**
     * 忽略的版本
     */
    public String getUpdateIngore() {
        return mSp.getString("update_ingore", "");
    }


    public void setUpdateFileNameLast(String str) {
        mSp.edit().putString("update_file_name_last", str).commit();
    }

    /**
     * 上次下载的文件名
     */
    public String getUpdateFileNameLast() {
        return mSp.getString("update_file_name_last", "");
    }
}
