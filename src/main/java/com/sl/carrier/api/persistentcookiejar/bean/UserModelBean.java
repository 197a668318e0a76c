/*
 * DeviceId is read from ANDROID_ID at construction, so MyApplication.getContext must already be
 * set.
 */
package com.sl.carrier.api.persistentcookiejar.bean;

import android.provider.Settings;

import com.sl.carrier.base.MyApplication;

/**
 * 发出请求的设备
 */
public class UserModelBean {
    private String DeviceId = Settings.Secure.getString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
}
