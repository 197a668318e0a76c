/*
 * On message code 0, shows the update notice in NotifyActivity once per version. It compares the
 * version last stored in preferences with the version in owner.info. Only when they differ does it
 * store the new version and start the activity, so owner.info must be set before the message
 * arrives.
 */
package com.sl.carrier.util;

import android.os.Handler;
import android.os.Message;

import com.sl.carrier.NotifyActivity;
import com.sl.carrier.base.MyApplication;

class NotifyHandler extends Handler {
    final UpdateNotifier owner;

    NotifyHandler(UpdateNotifier updateNotifier) {
        super();
        this.owner=updateNotifier;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            String currentVersion = PrefsUtil.getInstance(MyApplication.getContext()).getString("version", "");
            //判断是否已经提示过该版本
            if (!currentVersion.equals(owner.info.getVersion())) {
                PrefsUtil.getInstance(MyApplication.getContext()).putString("version", owner.info.getVersion());
                NotifyActivity.start(MyApplication.getContext(), owner.info.getTitle(), owner.info.getDescription(), owner.info.getStatus());
            }
        }
    }
}
