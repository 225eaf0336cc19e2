/*
 * Helpers for reading an OkHttp response body as text and URL-decoding strings.
 */
package com.lorlenix.wygamesdk.utils;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.ResponseBody;

public class ResponseBodyUtils {

    public static String readString(ResponseBody body) throws IOException {
        return body.string();
    }

    /**
     * URL解码，失败时原样返回
     */
    public static String decode(String text) {
        try {
            // "a%20b+c" becomes "a b c". "100%" is a malformed escape, so it comes back unchanged.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }
}
