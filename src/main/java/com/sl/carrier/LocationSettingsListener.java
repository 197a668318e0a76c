/*
 * Dialog button handler for LoginActivity that opens the system location settings screen and then
 * closes the dialog it belongs to.
 */
package com.sl.carrier;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener
{
    final LoginActivity activity;

    LocationSettingsListener(LoginActivity loginActivity)
    {
        activity = loginActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request code 0 marks the return from settings in the activity's result callback.
        activity.startActivityForResult(intent, 0);//此为设置完成后返回到获取界面
        dialogInterface.dismiss();
    }
}
