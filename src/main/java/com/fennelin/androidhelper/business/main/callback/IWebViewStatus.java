/*
 * Web view callbacks: report an int status, download an image string, and add a dialog by int.
 */
package com.fennelin.androidhelper.business.main.callback;

/**
 * WebView相关状态的接口
 */
public interface IWebViewStatus {

    public void WebViewStatus(int status);

    public void downImg(String string);
    public void addDialog(int i);
}
