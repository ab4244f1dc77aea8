/*
 * History kind codes. app is 3 here but 4 in StatisticsResourceType, so the two sets of codes
 * cannot be swapped for each other.
 */
package com.fennelin.androidhelper.business.main.bean;

/**
 * 资源浏览记录分类
 */
public class ResourceHistoryDataType {
    public static final int news = 0;
    public static final int video = 1;
    public static final int novel = 2;
    public static final int app = 3;
}
