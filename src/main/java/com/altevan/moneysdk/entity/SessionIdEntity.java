/*
 * Builds a session request entirely in the constructor. It gathers device identifiers, the package
 * name and the user id into a SessionBody, and encrypts that body's JSON with AESProvider under a
 * fresh random key and IV. It then passes that key and IV through RSAProvider. The results go into
 * body, sign_iv and sign_key, beside a fixed public_key string. Any failure is only printed,
 * leaving the affected fields null; session_id is never set here.
 */
package com.altevan.moneysdk.entity;

import android.content.Context;
import android.util.Base64;

import com.altevan.moneysdk.security.AESProvider;
import com.altevan.moneysdk.security.RSAProvider;
import com.altevan.moneysdk.util.DeviceUtil;
import com.altevan.moneysdk.util.JsonColunm;
import com.altevan.moneysdk.util.JsonUtil;
import com.altevan.moneysdk.util.StringUtil;

/**
 * 获取session
 *
 */
public class SessionIdEntity extends BaseEntity {
    public SessionIdEntity(Context context, String userId) {
        // The IV and the key each come from 16 random characters turned into bytes with the
        // platform default charset. These same byte arrays are later passed to rsaEncrypt, so the
        // RSA-wrapped values match what encrypted the body.
        String iv = StringUtil.getRandomString(16, false);//加密iv
        byte[] encrypiv = iv.getBytes();

        String randomKey = StringUtil.getRandomString(16, false);//加密key
        byte[] encrypyKey = randomKey.getBytes();

        SessionBody sBody = new SessionBody();
        // Fixed platform id sent with every session request.
        sBody.platform_id = 2;
        sBody.imei = DeviceUtil.getIMEI(context);
        sBody.imsi = DeviceUtil.getImsi(context);
        sBody.mac = DeviceUtil.getMac(context);
        sBody.serial = DeviceUtil.getSerialNumber();
        sBody.androidId = DeviceUtil.getAndroidId(context);
        sBody.package_name = context.getPackageName();
        sBody.user_id = userId;

        // AESProvider takes the key and IV through static setters, and encrypt below receives
        // neither, so these calls must come first. If they throw, the error is only printed and
        // encryption still runs.
        try {
            AESProvider.setKey(encrypyKey);
            AESProvider.setIV(encrypiv);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        byte[] bytes = null;
        try {
            // Each step feeds the next, so an exception at any point skips the remaining
            // assignments and leaves the later fields null.
            bytes = AESProvider.encrypt(JsonUtil.toJson(sBody).getBytes());
            // The encrypted bytes become a String with the default charset, while sign_iv and
            // sign_key are Base64 encoded first.
            body = new String(bytes);
            bytes = rsaEncrypt(encrypiv);
            bytes = Base64.encode(bytes, Base64.NO_WRAP);
            sign_iv = new String(bytes, "UTF-8");
            bytes = rsaEncrypt(encrypyKey);
            bytes = Base64.encode(bytes, Base64.NO_WRAP);
            sign_key = new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps RSAProvider.encrypt; on failure it prints the stack trace and returns null instead of
     * throwing.
     */
    private byte[] rsaEncrypt(byte[] data) {
        byte[] encrypyData = null;
        try {
            encrypyData = RSAProvider.encrypt(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypyData;
    }

    /**
     * Returns a constant rather than a per-instance value, so every session request reports the
     * same action.
     */
    @Override
    public Integer getAction() {
        return 1000;
    }

    /**
     * Also a constant, identical for every instance.
     */
    @Override
    public Integer getEncryptMode() {
        return 0;
    }

    /**
     * Plain-text payload that JsonUtil.toJson turns into JSON before encryption. Its field serial
     * goes out under the device_serial key and androidId under android_id.
     */
    static class SessionBody {
        @JsonColunm(name = "platform_id")
        int platform_id;
        @JsonColunm(name = "imei")
        String imei;
        @JsonColunm(name = "imsi")
        String imsi;
        @JsonColunm(name = "mac")
        String mac;
        @JsonColunm(name = "device_serial")
        String serial;
        @JsonColunm(name = "android_id")
        String androidId;
        @JsonColunm(name = "package_name")
        String package_name;
        @JsonColunm(name = "user_id")
        public String user_id;
    }

    @JsonColunm(name = "body")
    public String body;
    /**
     * A fixed Base64 text set at declaration, so it is present even when the constructor's
     * encryption steps fail.
     */
    @JsonColunm(name = "public_key")
    public String public_key = "MDwwDQYJKoZIhvcNAQEBBQADKwAwKAIhAKkp9/dqsp+h6wIzr48B0AEUnHjmejsUz1qc2VUN1hkrAgMBAAE=";
    @JsonColunm(name = "sign_iv")
    public String sign_iv;
    @JsonColunm(name = "sign_key")
    public String sign_key;
    /**
     * Not filled by the constructor; it stays null unless assigned elsewhere.
     */
    @JsonColunm(name = "session_id")
    public String session_id;
}
