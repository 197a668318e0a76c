/*
 * Each call draws a fresh 16-byte IV, so the same json encrypts differently every time. A receiver
 * splits the first 16 decoded bytes off as the IV.
 */
package com.sl.carrier.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求加密: AES/CBC, 随机IV放在密文前, 整体Base64
 */
public class EncryptUtil {
    /**
     * This string gives 16 UTF-8 bytes, which selects AES-128, and AES accepts only 16, 24 or 32
     * bytes.
     */
    public static final String KEY = "SlCarrierAesKey1";

    public static String encrypt(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks. 20 bytes of json give 32, plus the
            // IV 48, which Base64 writes as 64 characters with no line breaks.
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
