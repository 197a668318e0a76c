/*
 * Gson request envelope whose field names become the json keys Token, UserModel and MyModel, and
 * MyModel accepts any request bean.
 */
package com.sl.carrier.api.persistentcookiejar.bean;

/**
 * 请求的公共外层: 令牌, 用户(设备)信息, 具体请求
 */
public class RequestPublic {
    private String Token;
    private UserModelBean UserModel;
    private Object MyModel;

    public RequestPublic(String token, UserModelBean userModel, Object myModel) {
        this.Token = token;
        this.UserModel = userModel;
        this.MyModel = myModel;
    }
}
