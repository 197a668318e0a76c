/*
 * Update check for the main activity: the fetch runs off the main thread, then onPostExecute
 * compares the fetched version with the installed versionName and posts a message to the
 * activity's handler. A fetch failure is marked by the version string GETERROR, and equal versions
 * post nothing.
 */
package com.sl.carrier;

import android.os.AsyncTask;
import android.os.Message;

import com.sl.carrier.util.HttpUtils;
import com.sl.carrier.util.LogUtil;

class UpdateCheckTask extends AsyncTask<String, Void, Object>{

    final MainActivity activity;

    UpdateCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(String... params) {
        try {
            //链接到获取更新信息的服务器
            activity.updateInfo = HttpUtils.getUpdateInfo("http://203.0.113.10:7000/HBDownload/CarOwner/UpdateCheck.xml");
        } catch (Exception e) {
            // Any exception keeps the existing updateInfo object and only overwrites its version
            // with the GETERROR marker, which onPostExecute turns into MSG_CHECK_FAILED.
            activity.updateInfo.setVersion("GETERROR");
        }
        return activity.updateInfo;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        try {
            String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // Any difference counts, not just a higher remote version; e.g. remote 1.2 against
            // installed 1.3 still posts MSG_NEW_VERSION.
            if (!activity.updateInfo.getVersion().equals(version)) {
                Message message;
                if (activity.updateInfo.getVersion().equals("GETERROR")) {
                    message = new Message();
                    message.what = MainActivity.MSG_CHECK_FAILED;
                    activity.handler.sendMessage(message);
                } else {
                    message = new Message();
                    message.what = MainActivity.MSG_NEW_VERSION;
                    activity.handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // A failed package lookup or a missing fetched version lands here and is reported as
            // MSG_CHECK_ERROR.
            LogUtil.logInfo("SL","安装过程中的error"+e.toString());
            Message message = activity.handler.obtainMessage();
            message.what = MainActivity.MSG_CHECK_ERROR;
            activity.handler.sendMessage(message);
        }
    }
}
