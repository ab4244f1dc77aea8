/*
 * Wraps a WebView, a background image and a load-error view, all inflated from one layout into
 * this FrameLayout. Each is exposed through a getter, so callers drive the page and its loading
 * and error states directly on those children.
 */
package com.fennelin.androidhelper.infrastructure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fennelin.androidhelper.R;
import com.fennelin.androidhelper.infrastructure.view.widget.CustomWebViewLoadErrorView;

/****
 * WebView及相关UI状态管理器
 *
 */
public class CustomWebView extends FrameLayout {

    private WebView mWebView;
    private ImageView mWebViewBackgroud;
    private CustomWebViewLoadErrorView mCustomWebViewLoadErrorView;

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public CustomWebView(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Inflating with this as root attaches the layout here, so the returned view is this container
     * and the lookups find children added by this call. All three constructors run it, so the
     * getters return the same instances for the view's whole life.
     */
    private void initLayout(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.browser_custom_webview, this);
        mWebView = (WebView) v.findViewById(R.id.browser_custom_webview);
        mWebViewBackgroud = (ImageView) v.findViewById(R.id.browser_custom_webview_bg);
        mCustomWebViewLoadErrorView = (CustomWebViewLoadErrorView) v.findViewById(R.id.browser_custom_webview_load_error);
    }

    public WebView getWebView() {
        return mWebView;
    }

    public ImageView getWeViewBackground() {
        return mWebViewBackgroud;
    }

    public CustomWebViewLoadErrorView getCustomWebViewLoadErrorView() {
        return mCustomWebViewLoadErrorView;
    }

}
