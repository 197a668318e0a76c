/*
 * Handles the bound-phone lookup started from the login screen when a saved phone exists. A
 * non-empty bound number keeps the locked field and clears both flags; an unbound answer unlocks
 * the phone field and switches the screen into the binding flow with the agent-code row shown; a
 * transport error shows a message and unlocks the field only if it is empty.
 */
package com.sl.carrier;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.sl.carrier.api.persistentcookiejar.bean.ResultPublic;
import com.sl.carrier.bean.BaseBack;
import com.sl.carrier.util.AppUtils;
import com.sl.carrier.util.LogUtil;

import rx.Subscriber;

class PhoneBindSubscriber extends Subscriber<ResultPublic> {

    final LoginActivity activity;

    PhoneBindSubscriber(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.logInfo("tag_kang", e.getMessage());
        AppUtils.showMessage(e.getMessage());
        // The field was locked in onCreate; it is unlocked only when there is no number to show,
        // otherwise the SIM number stays read-only.
        if (TextUtils.isEmpty(activity.etLoginUsername.getText().toString().trim().replace(" ", ""))) {
            activity.etLoginUsername.requestFocus();
            activity.etLoginUsername.setFocusable(true);
            activity.etLoginUsername.setFocusableInTouchMode(true);
            activity.etLoginUsername.setClickable(true);
            activity.etLoginUsername.setTextColor(activity.getResources().getColor(R.color.login_grey_new));
        }
    }

    @Override
    public void onNext(ResultPublic resultPublic) {
        BaseBack result = new Gson().fromJson(resultPublic.getEncryptionJson(), BaseBack.class);
        // Counts as bound only when the result parsed, reports success and carries a non-empty
        // model string, which is the bound phone number.
        if (result != null && result.getSuccess() && !TextUtils.isEmpty(result.getMyJsonModel().getMyModel())) {
            //显示服务端返回的绑定电话号码
            if (!result.getMyJsonModel().getMyModel().equals(activity.phoneNumber)) {
                activity.etLoginUsername.setText(result.getMyJsonModel().getMyModel());
                activity.etLoginUsername.setTextColor(activity.getResources().getColor(R.color.login_grey_new));
            }
            // The agent-code row stays hidden from onCreate, so login asks for no SMS code and
            // skips the binding confirmation.
            activity.agentCodeRequired = false;
            activity.bindingRequired = false;
        } else {
            // Same state as the no-saved-phone branch in onCreate: editable field with the cursor
            // at the end, agent-code row visible and confirmation required.
            activity.etLoginUsername.requestFocus();
            activity.etLoginUsername.setSelection(activity.etLoginUsername.getText().toString().trim().replace(" ", "").length());
            activity.etLoginUsername.setFocusable(true);
            activity.etLoginUsername.setFocusableInTouchMode(true);
            activity.etLoginUsername.setClickable(true);
            activity.etLoginUsername.setTextColor(activity.getResources().getColor(R.color.login_grey_new));
            //如果服务处电话未绑定，则需要输入电话号码、服务处代码及验证码，并且绑定
            activity.agentCodeRequired = true;
            activity.tvAgentCode.setVisibility(View.VISIBLE);
            activity.llAgentCode.setVisibility(View.VISIBLE);
            activity.tvLoginTag.setText(AppUtils.getString(R.string.login_tag_1));
            activity.bindingRequired = true;
        }
    }

}
