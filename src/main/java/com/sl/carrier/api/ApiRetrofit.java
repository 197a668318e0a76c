/*
 * Wraps one Retrofit client for four login endpoints. Each public method encrypts the given json
 * with EncryptUtil and posts it as the form field RequestEncryptionJson. Gson turns the reply into
 * ResultPublic. A single instance is built lazily and shared.
 */
package com.sl.carrier.api;

import com.sl.carrier.api.persistentcookiejar.bean.ResultPublic;
import com.sl.carrier.util.EncryptUtil;
import com.sl.carrier.util.HttpUtils;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 服务端接口, 请求json加密后以RequestEncryptionJson字段发送
 */
public class ApiRetrofit {
    private static ApiRetrofit instance;
    private final Api api;

    interface Api {
        @FormUrlEncoded
        @POST("Login/GetImageValidateCode")
        Observable<ResultPublic> getImageValidateCode(@Field("RequestEncryptionJson") String body);

        @FormUrlEncoded
        @POST("Login/Login")
        Observable<ResultPublic> login(@Field("RequestEncryptionJson") String body);

        @FormUrlEncoded
        @POST("Login/PhoneBindMobile")
        Observable<ResultPublic> phoneBindMobile(@Field("RequestEncryptionJson") String body);

        @FormUrlEncoded
        @POST("Login/SendCodeLogin")
        Observable<ResultPublic> sendCodeLogin(@Field("RequestEncryptionJson") String body);
    }

    private ApiRetrofit() {
        // The base url passes through HttpUtils.serverUrl only here, once per instance, so setting
        // carrier.server after the first getInstance call does not redirect requests.
        api = new Retrofit.Builder()
                .baseUrl(HttpUtils.serverUrl("http://app.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(Api.class);
    }

    /**
     * synchronized keeps two threads from building two clients on first use.
     */
    public static synchronized ApiRetrofit getInstance() {
        if (instance == null) {
            instance = new ApiRetrofit();
        }
        return instance;
    }

    /**
     * Encryption happens now, at call time, but with the RxJava call adapter the request is sent
     * only when the Observable is subscribed. Every subscription posts the same encrypted string.
     */
    public Observable<ResultPublic> GetImageValidateCode(String json) {
        return api.getImageValidateCode(EncryptUtil.encrypt(json));
    }

    public Observable<ResultPublic> login(String json) {
        return api.login(EncryptUtil.encrypt(json));
    }

    public Observable<ResultPublic> PhoneBindMobile(String json) {
        return api.phoneBindMobile(EncryptUtil.encrypt(json));
    }

    public Observable<ResultPublic> SendCodeLogin(String json) {
        return api.sendCodeLogin(EncryptUtil.encrypt(json));
    }
}
