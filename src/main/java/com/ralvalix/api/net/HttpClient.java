/*
 * Sends asynchronous GET requests through one shared OkHttpClient. Every outcome (success, HTTP
 * error, network error or malformed URL) is reported once through deliver on the main thread.
 */
package com.ralvalix.api.net;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET 请求在工作线程执行，结果回到主线程。
 * 设置了系统属性 ralvalix.api.host 时，平台地址换成它（指向本机的替身服务）。
 */
public class HttpClient {
    private static final String API_HOST = "https://platform-api.example";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void get(String url, final HttpCallbacks.HttpCallback callback) {
        String host = System.getProperty("ralvalix.api.host");
        // Only URLs starting with API_HOST are rewritten: API_HOST + "/a?b" becomes the property
        // value + "/a?b". Other URLs pass through unchanged.
        if (host != null && url.startsWith(API_HOST)) {
            url = host + url.substring(API_HOST.length());
        }
        Request request;
        try {
            // OkHttp rejects a malformed URL with IllegalArgumentException. That is reported as
            // code -1 with the exception message, and no request is made.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            deliver(callback, false, -1, e.getMessage());
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, -1, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before close. A non-2xx status goes to onFailure with its
                    // real code and the body text as msg; a read error goes as -1.
                    String body = response.body().string();
                    deliver(callback, response.isSuccessful(), response.code(), body);
                } catch (IOException e) {
                    deliver(callback, false, -1, e.toString());
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliver(final HttpCallbacks.HttpCallback callback, final boolean ok, final int code, final String text) {
        // Always posts, even from the main thread, so the callback never runs inside get.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(code, text);
                }
            }
        });
    }
}
