/*
 * Adds a status to AppViewflowChildBean. isDefault is true only when the inherited sourceType
 * equals 100, so 100 gives true and 3 gives false.
 */
package com.fennelin.androidhelper.business.main.bean;

public class SplashBean extends AppViewflowChildBean{

    public static final int SPLASH_DEFAULT_SOURCE_TYPE = 100;

    public int status;

    public boolean isDefault(){
        return sourceType == SPLASH_DEFAULT_SOURCE_TYPE;
    }
}
