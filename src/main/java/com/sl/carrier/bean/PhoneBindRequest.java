package com.sl.carrier.bean;

import android.provider.Settings;

import com.sl.carrier.base.MyApplication;

/**
 * 查询本机绑定的电话号码
 */
public class PhoneBindRequest {
    private String DeviceId = Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
}
