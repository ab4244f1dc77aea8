/*
 * Holds one notice: a date stored as a long and its text content.
 */
package com.fennelin.androidhelper.business.main.bean;

public class MyResNotiBean {
    public long date;
    public String content;
}
