/*
 * Main-thread handler for the main activity's update-check messages. A new version opens
 * UpdateActivity with the fetched version, URL, description and flag, a failed check does nothing,
 * and a check error shows a short toast. All values are read from activity.updateInfo, which
 * UpdateCheckTask fills before posting.
 */
package com.sl.carrier;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sl.carrier.util.AppUtils;

class UpdateHandler extends Handler {
    final MainActivity activity;


    UpdateHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MainActivity.MSG_NEW_VERSION:
                String destVersion = activity.updateInfo.getVersion();
                String url = activity.updateInfo.getUrl();
                String description = activity.updateInfo.getDescription();
                PackageManager manager = activity.getPackageManager();
                try {
                    String appVersion = manager.getPackageInfo(activity.getPackageName(), 0).versionName;
                    // When compareVersions reports the installed version below getMinVersion, the
                    // flag is set to "1" before it is passed to UpdateActivity.
                    if(AppUtils.compareVersions(appVersion, activity.updateInfo.getMinVersion()) < 0) {
                        activity.updateInfo.setFlag("1");
                    }
                }catch (Exception e){
                    // A lookup failure only skips the minimum-version check; the update screen
                    // still opens with the existing flag.
                    e.printStackTrace();
                }
                UpdateActivity.start(activity,destVersion,url,description,activity.updateInfo.getFlag());
                break;
            case MainActivity.MSG_CHECK_FAILED:
                break;
            case MainActivity.MSG_CHECK_ERROR:
                Toast.makeText(activity, "下载新版本失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }
}
