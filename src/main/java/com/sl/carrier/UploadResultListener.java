/*
 * Photo upload callback: a non-empty returned URL is handed to the page, while an empty URL or an
 * upload error shows a failure message; the loading indicator is hidden in every case.
 */
package com.sl.carrier;

import android.text.TextUtils;

import com.sl.carrier.qiniu.UploadCallback;
import com.sl.carrier.util.AppUtils;

class UploadResultListener implements UploadCallback {

    final MainActivity activity;

    UploadResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadSuccess(String url) {
        //图片成功上传到七牛云之后, 这里返回的是一个url
        if (!TextUtils.isEmpty(url)) {
            //如果存在url, 那么就让js去加载这个url对应的图片
            activity.hideLoading();
            // Posted so the JavaScript call runs on the web view's UI thread, whatever thread
            // delivers this callback.
            activity.webView.post(new ReceiveImageRunnable(this,url));
        } else {
            AppUtils.showMessage("图片上传失败");
            activity.hideLoading();
        }
    }

    @Override
    public void onUploadError(String message) {
        AppUtils.showMessage("图片上传失败" + message);
        activity.hideLoading();
    }
}
