/*
 * Pairs an image URL with the view that displays that image.
 */
package com.fennelin.androidhelper.business.main.adapter;

import android.view.View;

/**
 * 用于存储需要缓存的图片的信息
 */
public class IViewHolderEntry {
    public String url;// 需要缓存的图片的url
    public View view;// 显示缓存图片的view
}
