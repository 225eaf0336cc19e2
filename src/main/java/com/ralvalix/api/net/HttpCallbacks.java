/*
 * Holder for the callback interface through which HttpClient.get reports each result.
 */
package com.ralvalix.api.net;

/**
 * HttpClient 的回调，都在主线程执行。
 */
public class HttpCallbacks {
    public interface HttpCallback {
        /** 网络错误（code 为 -1）或非 2xx 应答 */
        void onFailure(int code, String msg);

        void onSuccess(String body);
    }
}
