/*
 * Resource type codes for statistics, from 0 for news to 4 for app, using the same numbers as
 * PersonalizeResourceClassifyBean.
 */
package com.fennelin.androidhelper.business.main.bean;

/**
 * 统计模块资源类型
 */
public class StatisticsResourceType {
    public static final int news = 0;
    public static final int video = 1;
    public static final int novel = 2;
    public static final int image = 3;
    public static final int app = 4;
}
