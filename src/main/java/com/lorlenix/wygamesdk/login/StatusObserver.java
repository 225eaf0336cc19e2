/*
 * Handles a {status, errmsg} reply for the login screens, so a subclass only supplies onOk. onNext
 * parses the body into ResultLoginBody. A status of "ok" runs onOk, any other status shows errmsg
 * in a toast, and a body that cannot be parsed goes to onError, which shows the network error
 * text.
 */
package com.lorlenix.wygamesdk.login;

import com.lorlenix.wygamesdk.bean.result.ResultLogin.ResultLoginBody;
import com.lorlenix.wygamesdk.utils.JsonUtils;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import okhttp3.ResponseBody;

/**
 * 处理 {status, errmsg} 结果：成功时回调 onOk，否则提示 errmsg
 */
public abstract class StatusObserver implements Observer<ResponseBody> {
    protected abstract void onOk();

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        ResultLoginBody result = null;
        try {
            result = JsonUtils.fromJson(ResponseBodyUtils.readString(responseBody), ResultLoginBody.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing null works because onError ignores its argument; the user sees the same toast as
        // for a failed request.
        if (result == null) {
            onError(null);
        } else if ("ok".equals(result.getStatus())) {
            onOk();
        } else {
            ToastUtils.show(result.getErrmsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        ToastUtils.show(LoginScreenFragment.str("wy_net_work_error"));
    }

    @Override
    public void onComplete() {
    }
}
