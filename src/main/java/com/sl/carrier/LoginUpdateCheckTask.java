/*
 * Checks for a different app version in two steps. doInBackground loads the update xml into
 * activity.updateInfo off the main thread. onPostExecute, on the main thread, compares that
 * version with the installed versionName and tells activity.handler by message what to do.
 * Matching versions send nothing.
 */
package com.sl.carrier;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.sl.carrier.util.HttpUtils;
import com.sl.carrier.util.LogUtil;

class LoginUpdateCheckTask extends AsyncTask<String, Void, Object>
{

    final LoginActivity activity;

    LoginUpdateCheckTask(LoginActivity loginActivity)
    {

        super();
        activity = loginActivity;
    }

    @Override
    protected Object doInBackground(String[] params)
    {
        try
        {
            String url = "http://203.0.113.157:7000/HBDownload/CarOwner/UpdateCheck.xml";
            activity.updateInfo = HttpUtils.getUpdateInfo(url);
        }
        catch (Exception e)
        {
            // The marker GETERROR replaces the version, so onPostExecute can tell a failed fetch
            // from a real version string.
            activity.updateInfo.setVersion("GETERROR");
        }
        return activity.updateInfo;
    }

    @Override
    protected void onPostExecute(Object result)
    {
        super.onPostExecute(result);
        try
        {
            String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            // Any difference counts, not only a higher one: server 1.0 against installed 1.1 still
            // sends MSG_NEW_VERSION.
            if (!activity.updateInfo.getVersion().equals(versionName))
            {
                Message msg = new Message();
                if (activity.updateInfo.getVersion().equals("GETERROR"))
                {
                    msg.what = LoginActivity.MSG_CHECK_FAILED;
                    activity.handler.sendMessage(msg);
                }
                else
                {
                    msg.what = LoginActivity.MSG_NEW_VERSION;
                    activity.handler.sendMessage(msg);

                }
            }
        }
        catch (Exception e)
        {
            LogUtil.logInfo("SL", "安装过程中的error" + e.toString());
            // Reached when the package lookup or the version comparison throws, and sends
            // MSG_CHECK_ERROR instead of a result.
            Message msg = activity.handler.obtainMessage();
            msg.what = LoginActivity.MSG_CHECK_ERROR;
            activity.handler.sendMessage(msg);

        }
    }
}
