/*
 * Lazily shared holder of the latest UpdateInfo and a NotifyHandler bound to itself, and every
 * check() runs a new UpdateCheckTask.
 */
package com.sl.carrier.util;

import android.os.Handler;

/**
 * 检查更新通知, 有新通知时显示一次
 */
public class UpdateNotifier {
    private static UpdateNotifier instance;
    UpdateInfo info;
    Handler handler = new NotifyHandler(this);

    public static synchronized UpdateNotifier getInstance() {
        if (instance == null) {
            instance = new UpdateNotifier();
        }
        return instance;
    }

    public void check() {
        new UpdateCheckTask(this).execute();
    }
}
