/*
 * Callback contract for an asynchronous result: typed data on success, a description string on
 * failure.
 */
package com.lorlenix.wygamesdk.result;

public interface ICallBack<T> {
    void onSuccess(T data);

    void onFail(String desc);
}
