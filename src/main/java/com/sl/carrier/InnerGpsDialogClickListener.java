/*
 * Same location-settings button action as GpsDialogClickListener, except that it reaches the
 * activity through the JsBridge holder's mainActivity field.
 */
package com.sl.carrier;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

//内部类中打开Gps设置对话框的点击事件
class InnerGpsDialogClickListener implements DialogInterface.OnClickListener {

    final MainActivity.JsBridge holder;

    InnerGpsDialogClickListener(MainActivity.JsBridge holder) {
        this.holder=holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        //此为设置完成后返回到获取界面
        holder.mainActivity.startActivityForResult(intent, 0);
        // Dismissed after the settings screen is launched, so the dialog is gone when the user
        // comes back.
        dialog.dismiss();
    }
}
