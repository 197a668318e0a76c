/*
 * Luban compression callback for captured photos. On success it stamps the compressed file with
 * the activity's current latitude, longitude and address, then hands the stamped file's path to
 * the activity's upload; on failure it logs and hides the loading indicator.
 */
package com.sl.carrier;

import com.sl.carrier.util.ImageCompressor;
import com.sl.carrier.util.LogUtil;

import java.io.File;

import top.zibin.luban.OnCompressListener;

/**
 * 照片压缩的event
 */

class ImageCompressListener implements OnCompressListener {

    final MainActivity activity;

    ImageCompressListener(MainActivity activity) {
        this.activity = activity;
    }

    //luban压缩开始事件
    @Override
    public void onStart() {

    }

    //luban  压缩成功事件
    @Override
    public void onSuccess(File file) {
        //水印添加
        File imageFile = ImageCompressor.addWatermark(file.getAbsolutePath(), activity.latitude + "," + activity.longitude, activity.address);
        activity.uploadImage(imageFile.getAbsolutePath());
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.logInfo(activity.TAG, e.toString());
        activity.hideLoading();
    }

}
