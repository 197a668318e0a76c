/*
 * Login request body with no getters, and Gson writes its fields as the keys OwnerTel,
 * VehicleNumber and SmsCode.
 */
package com.sl.carrier.bean;

public class LoginRequest {
    private String OwnerTel;
    private String VehicleNumber;
    //短信验证码, 无需绑定时为"0"
    private String SmsCode;

    public LoginRequest(String ownerTel, String vehicleNumber, String smsCode) {
        this.OwnerTel = ownerTel;
        this.VehicleNumber = vehicleNumber;
        this.SmsCode = smsCode;
    }
}
