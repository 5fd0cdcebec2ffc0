/*
 * Builds the time text and the HmacSHA1 signature used to authorise calls to a translation
 * service. getUTC gives the current time with its zone offset. generateSignature signs any text
 * with a secret and returns it Base64-encoded.
 */
package com.lorderel.LorderelStudent.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Describe:讯飞翻译接口鉴权工具
 */
public class AuthUtil {
    private static final String HMAC_SHA1 = "HmacSHA1";

    /**
     * 当前时间，带时区偏移，如 2020-01-01T08:00:00+0800
     */
    public static String getUTC() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps ASCII digits. Z prints the device zone offset.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * HmacSHA1 签名，结果 Base64 编码
     *
     * @param plain  待签名文本
     * @param secret 密钥（accesskeySecret）
     */
    public static String generateSignature(String plain, String secret) throws Exception {
        Mac mac = Mac.getInstance(HMAC_SHA1);
        // The key and the text are both turned into UTF-8 bytes before signing.
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), HMAC_SHA1));
        byte[] result = mac.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP leaves out line breaks. The 20-byte HmacSHA1 result becomes 28 characters.
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }
}
