/*
 * Holds the name of the "setting" SharedPreferences file and the keys used in it for splash-screen
 * and update settings.
 */
package com.fennelin.androidhelper.infrastructure.utils;

/**
 * 缓存常量类
 */
public class SharedPreferencesConstant {

    /**
     * SharedPreferences文件名setting
     */
    public static final String SETTING_NAME = "setting";

    public static final String HAVE_SPLASH_FILE = "have_splash_file";
    public static final String SPLASH_IMG_NAME = "splash_img";

    public static final String SPLASH_FILE_CONTENT = "splash_file_content";

    //应用更新参数
    public static final String UPDATE_FILE_NAME_LAST = "update_file_name_last";
    /**
     * Stored values are found by this exact string, spelling included.
     */
    public static final String UPDATE_INGORE = "update_ingore";
}
