/*
 * Posted to the UI thread to push the activity's current coordinates into the page by calling the
 * page's addMarker function.
 */
package com.sl.carrier;

import com.sl.carrier.util.LogUtil;

class AddMarkerTask implements Runnable {
    final MainActivity.JsBridge bridge;

    AddMarkerTask(MainActivity.JsBridge jsBridge) {
        this.bridge = jsBridge;
    }

    @Override
    public void run() {
        LogUtil.logInfo(this.bridge.mainActivity.latitude + "-------------" + this.bridge.mainActivity.longitude);
        // The JavaScript call passes longitude first, then latitude. Before any fix both fields
        // are still 0.0, giving addMarker(0.0,0.0).
        this.bridge.mainActivity.webView.loadUrl("javascript:addMarker(" + this.bridge.mainActivity.longitude + "," + this.bridge.mainActivity.latitude + ")");
    }
}
