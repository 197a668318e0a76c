/*
 * Handles link navigation in WebViewActivity's web view by handing each requested URL to the
 * activity's webView.
 */
package com.sl.carrier;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewUrlClient extends WebViewClient
{

    final WebViewActivity activity;

    WebViewUrlClient(WebViewActivity webViewActivity)
    {

        super();
        activity = webViewActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url)
    {
        activity.webView.loadUrl(url);
        return false;
    }
}
