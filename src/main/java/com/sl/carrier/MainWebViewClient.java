/*
 * Keeps navigation inside the main activity's web view by loading each requested URL into that
 * same view itself.
 */
package com.sl.carrier;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 主页面，webview
 */

class MainWebViewClient extends WebViewClient {

    final MainActivity activity;

    MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.webView.loadUrl(url);
        return false;
    }
}
