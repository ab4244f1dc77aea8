package com.fennelin.androidhelper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_SHORT_TIME = false;
  public static final boolean DEBUG_LOG = false;
  public static final String APPLICATION_ID = "com.fennelin.androidhelper";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1520;
  public static final String VERSION_NAME = "";
}
