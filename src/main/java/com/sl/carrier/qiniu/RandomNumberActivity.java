/*
 * Time strings from the device clock: whole Unix seconds, or local time to the minute as twelve
 * digits.
 */
package com.sl.carrier.qiniu;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 上传图片路径中用到的时间串
 */
public class RandomNumberActivity {

    public static String getSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getMinute() {
        return new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
    }
}
