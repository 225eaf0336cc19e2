/*
 * Runs on the main looper and, for a message whose what is 1, reads the "url" entry of the Map in
 * obj and issues a GET through HttpClient; the outcome is only logged and never handed back to the
 * sender.
 */
package com.ralvalix.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvalix.api.net.HttpCallbacks;
import com.ralvalix.api.net.HttpClient;
import com.ralvalix.util.LogUtil;

import java.util.Map;

/**
 * 主线程 Handler：消息 1 请求消息里的 "url"。
 */
public class UrlHandler extends Handler {
    public UrlHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends
        // the message.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            String url = (String) ((Map) msg.obj).get("url");
            HttpClient.get(url, new HttpCallbacks.HttpCallback() {
                @Override
                public void onFailure(int code, String msg) {
                    LogUtil.log("url request failed " + code + ": " + msg);
                }

                @Override
                public void onSuccess(String body) {
                    LogUtil.log("url request done: " + body);
                }
            });
        }
    }
}
