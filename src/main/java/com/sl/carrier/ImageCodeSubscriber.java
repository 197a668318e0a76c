/*
 * Handles the image captcha response for the login screen. It parses the wrapped JSON payload,
 * stores the expected code on the activity for the local check at login, and decodes the inline
 * image into the captcha view; server failures and transport errors are shown as messages.
 */
package com.sl.carrier;

import android.util.Base64;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sl.carrier.api.persistentcookiejar.bean.ResultPublic;
import com.sl.carrier.bean.GetImageResult;
import com.sl.carrier.util.AppUtils;
import com.sl.carrier.util.LogUtil;

import rx.Subscriber;

//获取validationCode
class ImageCodeSubscriber extends Subscriber<ResultPublic> {

    final LoginActivity activity;

    ImageCodeSubscriber(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        AppUtils.showMessage(e.toString());
        LogUtil.logInfo(e.toString());
    }

    @Override
    public void onNext(ResultPublic resultPublic) {
        LogUtil.logInfo(resultPublic.getEncryptionJson());
        // The real result is a JSON string carried inside the ResultPublic wrapper, so it is
        // parsed a second time with Gson.
        GetImageResult result=new Gson().fromJson(resultPublic.getEncryptionJson(), GetImageResult.class);
        if (result.isIsSuccess()){
            // Kept on the activity so the login button can compare the typed code against it
            // case-insensitively without another request.
            activity.validateCode = result.getMyJsonModel().getMyModel().getValidateCode();
            // The image arrives as a data URI; removing the prefix leaves raw Base64, and the
            // decoded bytes are loaded by Glide as a bitmap with the launcher icon shown until it
            // is ready.
            Glide.with(activity)
                    .load(Base64.decode(result.getMyJsonModel().getMyModel().getImageUrl().replace("data:image/jpg;base64,",""), Base64.DEFAULT))
                    .asBitmap()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(activity.ivLogin);
        }else {
            AppUtils.showMessage(result.getMessage());
        }
    }
}
