/*
 * Runs UpdateActivity's APK download on a background thread, passing it the activity's version and
 * url fields and the progress bar to update, then waits three seconds before the thread ends.
 */
package com.sl.carrier;

import android.os.Message;
import android.widget.ProgressBar;

class DownloadThread extends Thread {

    final UpdateActivity activity;
    final ProgressBar progressBar;

    DownloadThread(UpdateActivity activity,ProgressBar progressBar){
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        try {
            activity.downloadApk(activity.version, activity.url, progressBar);
            Thread.sleep(3000);
        } catch (Exception e) {
            // Any exception from the download or the sleep closes the progress dialog and posts
            // MSG_DOWNLOAD_FAILED to the activity's handler, so that failure is handled on the UI
            // side.
            activity.progressDialog.dismiss();
            Message msg = new Message();
            // 下载失败
            msg.what = UpdateActivity.MSG_DOWNLOAD_FAILED;
            activity.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }

}
