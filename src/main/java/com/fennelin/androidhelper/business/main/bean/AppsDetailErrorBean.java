/*
 * One selectable feedback error type: its id, its name, and whether the user checked it.
 */
package com.fennelin.androidhelper.business.main.bean;

import java.io.Serializable;

/**
 * desc : 反馈错误信息详情
 */
public class AppsDetailErrorBean implements Serializable {

    public int id;
    public String name;
    public boolean checked = false;//是否选中

}
