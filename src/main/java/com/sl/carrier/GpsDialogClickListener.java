/*
 * Dialog button handler that opens the system location settings screen and then closes the dialog.
 */
package com.sl.carrier;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 *返回Gps打开对话框点击事件
 */
class GpsDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    GpsDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Started for a result with request code 0, so the activity gets a result callback with
        // that code when the user returns from settings.
        activity.startActivityForResult(intent, 0);
        dialog.dismiss();
    }
}
