/*
 * Shared Gson instance plus two helpers that turn failures into null instead of exceptions.
 */
package com.lorlenix.wygamesdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonUtils {
    // 字符串字段一律按字符串解析（null、数字、布尔值）
    static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new StringAdapterFactory()).create();

    /**
     * JSON解析，格式错误时返回null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            // Any exception, such as malformed JSON or a type mismatch, yields null, so callers
            // cannot tell bad input from a JSON null.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载图片，失败时返回null
     */
    public static Bitmap loadBitmap(String url) {
        HttpURLConnection conn = null;
        try {
            // Blocking call with two 10 s timeouts. A non-2xx status makes getInputStream throw,
            // and an undecodable stream makes decodeStream return null; both end in null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
