/*
 * In-memory record of one visited page or label entry; it holds a Bitmap icon and is not
 * Serializable.
 */
package com.fennelin.androidhelper.business.main.bean;

import android.graphics.Bitmap;

public class HistoryBean {
    public String url; //path
    public Bitmap icon; //icon
    public String title; //tag
    public long date; //页面访问时间
    public boolean isLabel;
    public String labelName; //标签名
}
