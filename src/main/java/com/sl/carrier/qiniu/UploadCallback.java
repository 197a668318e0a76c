/*
 * Receives one upload result, and LogUploader calls either method on the main thread.
 */
package com.sl.carrier.qiniu;

/**
 * 图片上传结果
 */
public interface UploadCallback {
    void onUploadSuccess(String url);

    void onUploadError(String message);
}
