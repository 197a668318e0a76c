/*
 * Static helpers shared by screens: the saved phone, version lookup and comparison, one app-wide
 * loading dialog, and messages shown through the application context.
 */
package com.sl.carrier.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.sl.carrier.base.MyApplication;

public class AppUtils {
    private static ProgressDialog loadingDialog;

    /**
     * 已登录过的承运人电话
     */
    public static String getSavedPhone() {
        // Returns "" until a login succeeds, since LoginSubscriber writes OwnerTel only then.
        return PrefsUtil.getInstance(MyApplication.getContext()).getString("OwnerTel", "");
    }

    public static String getString(int res) {
        return MyApplication.getContext().getString(res);
    }

    /**
     * 手机号: 1开头的11位数字
     */
    public static boolean isInvalidPhone(String phone) {
        // matches needs the whole string to fit, so ten digits, a leading space or null all count
        // as invalid.
        return phone == null || !phone.matches("1\\d{10}");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" instead of throwing when the package is unknown.
            return "";
        }
    }

    /**
     * 版本号逐段比较(如 1.10.0 高于 1.9)，缺少的段按 0 计
     */
    public static int compareVersions(String version, String other) {
        // 2.1 equals 2.1.0. A part that is not a plain integer, or an empty string, makes parseInt
        // throw NumberFormatException.
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int diff = Integer.compare(i < parts.length ? Integer.parseInt(parts[i]) : 0,
                    i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    public static void showLoading(Activity activity) {
        // Any earlier dialog is closed first, so at most one exists. The new one is indeterminate
        // and cannot be cancelled by the user.
        hideLoading();
        loadingDialog = ProgressDialog.show(activity, null, "加载中...", true, false);
    }

    public static void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void showMessage(String message) {
        NoticeToast toast = new NoticeToast(MyApplication.getContext());
        toast.setMessage(message);
        toast.show();
    }

    public static void showToast(String message) {
        Toast.makeText(MyApplication.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
