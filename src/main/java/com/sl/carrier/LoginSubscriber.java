/*
 * Handles the login response on the RxJava path, and both onError and onNext close the shared
 * loading dialog first. A successful result is parsed from ResultPublic's EncryptionJson and
 * stored in PrefsUtil under fixed keys, and then MainActivity replaces LoginActivity.
 */
package com.sl.carrier;

import android.content.Intent;

import com.google.gson.Gson;
import com.sl.carrier.api.persistentcookiejar.bean.ResultPublic;
import com.sl.carrier.bean.LoginResult;
import com.sl.carrier.util.AppUtils;
import com.sl.carrier.util.LogUtil;
import com.sl.carrier.util.PrefsUtil;

import rx.Subscriber;

/**
 * 登录结果: 成功则保存承运人信息并进入主界面
 */
class LoginSubscriber extends Subscriber<ResultPublic> {

    final LoginActivity activity;

    LoginSubscriber(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        AppUtils.hideLoading();
        LogUtil.logInfo("tag_kang", e.toString());
        AppUtils.showMessage(e.getMessage());
    }

    @Override
    public void onNext(ResultPublic resultPublic) {
        AppUtils.hideLoading();
        // EncryptionJson is parsed straight into LoginResult, and a false IsSuccess shows the
        // server's Message and keeps the user on the login screen.
        LoginResult result = new Gson().fromJson(resultPublic.getEncryptionJson(), LoginResult.class);
        if (!result.isIsSuccess()) {
            AppUtils.showMessage(result.getMessage());
            return;
        }
        LoginResult.MyJsonModelBean.MyModelBean carrier = result.getMyJsonModel().getMyModel();
        PrefsUtil prefs = PrefsUtil.getInstance(activity);
        // All keys are written before MainActivity starts, so it can read them, and OwnerTel is
        // also what AppUtils.getSavedPhone returns later.
        prefs.putString("json", new Gson().toJson(carrier));
        prefs.putString("OwnerTel", carrier.getOwnerTel());
        prefs.putString("VehicleNumber", carrier.getVehicleNumber());
        prefs.putBoolean("isOtherTransport", carrier.isOtherTransport());
        prefs.putBoolean("isInputVehicle", carrier.isInputVehicle());
        activity.startActivity(new Intent(activity, MainActivity.class));
        // Finishing takes LoginActivity off the back stack, so Back from MainActivity does not
        // return to it.
        activity.finish();
    }
}
