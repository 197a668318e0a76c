package com.sl.carrier.bean;

import com.sl.carrier.api.persistentcookiejar.bean.UserModelBean;

/**
 * 查询本机绑定的电话号码: 带本机的DeviceId
 */
public class PhoneBindRequest extends UserModelBean {
}
