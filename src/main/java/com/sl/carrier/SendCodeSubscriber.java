/*
 * Handles the SMS-code send response on the login screen. Success only shows a confirmation
 * message, while a server-reported failure also stops the two-minute countdown and turns the
 * button back into an enabled resend; transport errors go to a dialog instead.
 */
package com.sl.carrier;

import com.google.gson.Gson;
import com.sl.carrier.api.persistentcookiejar.bean.ResultPublic;
import com.sl.carrier.bean.BaseBack;
import com.sl.carrier.util.AppUtils;
import com.sl.carrier.util.LogUtil;

import rx.Subscriber;

/**
 * 发送验证码的结果
 */

class SendCodeSubscriber extends Subscriber<ResultPublic> {

    final LoginActivity activity;

    SendCodeSubscriber(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.logInfo("tag_kang", e.getMessage());
        activity.showMessageDialog(e.getMessage());
    }

    @Override
    public void onNext(ResultPublic resultPublic) {
        BaseBack result = new Gson().fromJson(resultPublic.getEncryptionJson(), BaseBack.class);
        String show;
        if (result.getSuccess()) {
            show = "验证码发送成功";
        } else {
            show = result.getMessage();
            // Cancelling here stops the countdown started in the click handler; without it the
            // button would stay locked until the timer ran out.
            activity.countDownTimer.cancel();
            activity.etAgentSendCode.setEnabled(true);
            activity.etAgentSendCode.setText("再次发送");
        }
        AppUtils.showMessage(show);
    }
}
