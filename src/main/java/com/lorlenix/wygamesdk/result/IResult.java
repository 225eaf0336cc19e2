/*
 * Same two-method shape as ICallBack: typed data on success, a description string on failure.
 */
package com.lorlenix.wygamesdk.result;

public interface IResult<T> {
    void onSuccess(T data);

    void onFail(String desc);
}
