/*
 * Acts on the update-check messages. A new version opens UpdateActivity with the fetched version,
 * url, description and flag, a failed fetch is silently ignored, and a check error shows a toast.
 */
package com.sl.carrier;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.sl.carrier.util.AppUtils;

class LoginUpdateHandler extends Handler {

    final LoginActivity activity;

    LoginUpdateHandler(LoginActivity loginActivity) {
        super();

        activity = loginActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case LoginActivity.MSG_NEW_VERSION:
                String version = activity.updateInfo.getVersion();
                String url = activity.updateInfo.getUrl();
                String description = activity.updateInfo.getDescription();
                PackageManager pm= activity.getPackageManager();
                try{
                    String appVersion = pm.getPackageInfo(activity.getPackageName(), 0).versionName;
                    // An installed version below minVersion sets the flag to "1" before
                    // UpdateActivity starts, e.g. installed 1.2 against minVersion 1.3. Otherwise
                    // the flag read from the xml is kept. An empty or non-numeric minVersion makes
                    // compareVersions throw, which is only printed, so the flag stays unchanged.
                    if (AppUtils.compareVersions(appVersion, activity.updateInfo.getMinVersion()) < 0)
                    {
                        activity.updateInfo.setFlag("1");
                    }
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
                UpdateActivity.start(activity, version, url, description, activity.updateInfo.getFlag());
                break;
            case LoginActivity.MSG_CHECK_FAILED:
                break;
            case LoginActivity.MSG_CHECK_ERROR:
                Toast.makeText(activity, "下载新版本失败", Toast.LENGTH_SHORT).show();

                break;
        }
    }
}
