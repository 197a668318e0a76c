/*
 * Applies update-download messages to UpdateActivity's views, chosen by msg.what, and msg.obj must
 * hold the type each case casts to. Other what values are ignored.
 */
package com.sl.carrier;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sl.carrier.base.MyApplication;

import java.io.File;

class DownloadHandler extends Handler {

    final UpdateActivity activity;

    DownloadHandler(UpdateActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 更新进度
            case 0: {
                String s = (String) msg.obj;
                activity.progressText.setText(s);
                break;
            }
            // 下载完成
            case 2: {
                // The install is started before the progress dialog is dismissed.
                File file = (File) msg.obj;
                activity.installApk(file);
                activity.progressDialog.dismiss();
                break;
            }
            // 下载失败
            case UpdateActivity.MSG_DOWNLOAD_FAILED: {
                // Uses the application context for the toast and leaves progressDialog open.
                Toast.makeText(MyApplication.getContext(), "下载新版本失败", Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                break;
            }
        }
    }
}
