/*
 * Fetches update information off the main thread through HttpUtils.download into the owner's info
 * field, swallowing any error. Back on the main thread, a status of "1" sends message 0 to the
 * owner's handler. A null info or a failing status check is silently ignored.
 */
package com.sl.carrier.util;

import android.os.AsyncTask;

class UpdateCheckTask extends AsyncTask<String, Void, Object> {
    final UpdateNotifier owner;

    UpdateCheckTask(UpdateNotifier updateNotifier) {
    this.owner=updateNotifier;
    }

    @Override
    protected Object doInBackground(String... strings) {
        try {
            //更新通知url
            String updateNotifUrl = "http://203.0.113.10:7000/updatenotes/UpdateNotif.xml";
            owner.info = HttpUtils.download(updateNotifUrl);
        } catch (Exception e) {

        }
        return owner.info;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        try {
            if (owner.info.getStatus().equals("1")) {
                //发送通知
                owner.handler.sendEmptyMessage(0);
            }
        } catch (Exception e) {
        }
    }
}
