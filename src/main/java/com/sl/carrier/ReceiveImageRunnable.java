/*
 * Calls the page's SetReceiveImage JavaScript function in the main activity's web view, passing
 * the uploaded image URL wrapped in single quotes as a string literal.
 */
package com.sl.carrier;

import com.sl.carrier.util.LogUtil;

class ReceiveImageRunnable implements Runnable{

    final UploadResultListener owner;
    final String  url;

    ReceiveImageRunnable(UploadResultListener owner, String url) {
        this.owner=owner;
        this.url=url;
    }

    @Override
    public void run() {
    	LogUtil.logInfo(url);
        owner.activity.webView.loadUrl("javascript:SetReceiveImage(" + "'"+ url +"'" + ")");
    }
}
