/*
 * Gson fills EncryptionJson, and callers parse that string again into a specific result class.
 */
package com.sl.carrier.api.persistentcookiejar.bean;

/**
 * 服务端返回的公共外层, EncryptionJson为具体结果的json
 */
public class ResultPublic {
    private String EncryptionJson;

    public String getEncryptionJson() {
        return EncryptionJson;
    }
}
