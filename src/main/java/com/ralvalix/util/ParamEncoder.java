/*
 * Prepares request parameters: encode URL-escapes single values, buildQuery joins a map into a
 * query string, and rsaEncrypt produces Base64 RSA ciphertext. Callers must encode values first,
 * because buildQuery appends keys and values unchanged and skips null values, which encode passes
 * through as null.
 */
package com.ralvalix.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

public class ParamEncoder {
    /** UTF-8 URL 编码；null 保持 null（buildQuery 不发送它） */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available on Java, so this is not expected to run; it is rethrown
            // unchecked so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    /** k1=v1&k2=v2，值按原样拼接，值为 null 的参数不发送 */
    public static String buildQuery(Map params) {
        StringBuilder sb = new StringBuilder();
        for (Object o : params.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getValue() == null) {
                continue;
            }
            // The separator goes before every pair except the first, e.g. {a=1, b=null, c=2} gives
            // a=1&c=2, in the map's iteration order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /** 用 Base64 的 X.509 公钥做一次 RSA/ECB/PKCS1 加密，结果为 Base64 */
    public static String rsaEncrypt(String publicKey, String data) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS1 padding limits one block to the key size in bytes minus 11, e.g. 245 bytes for a
        // 2048-bit key; NO_WRAP keeps the Base64 on one line.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
