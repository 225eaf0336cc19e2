/*
 * Turns the server's reply to a payment-initialisation request into a call on the presenter's
 * view. A success code reports the body to onInitSucceeded for the two recognised pay types. A
 * code of 30036, any unlisted code and any stream error each report a localized failure message to
 * onInitFailed. The presenter and pay type are fixed at construction, so each request needs its
 * own callback instance.
 */
package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.utils.AppContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class AlipayInitCallback implements Observer<ResultContent<ResultAlipayInitBody>> {
    final AlipayPresenter presenter;

    final String payType;

    AlipayInitCallback(AlipayPresenter presenter, String payType) {
        this.presenter = presenter;
        this.payType = payType;
    }

    /**
     * The first switch narrows on the code's hash, and the equals call confirms the exact string,
     * so any code other than the two checked leaves responseCase at -1 and reaches the default
     * branch.
     */
    public void handleResult(ResultContent<ResultAlipayInitBody> resultContent) {
        int responseCase = -1;
        switch (resultContent.getHead().getResponseCode().hashCode()) {
            case 45806640:
                if (resultContent.getHead().getResponseCode().equals("00000")) {
                    responseCase = 0;
                    break;
                }
                break;
            case 48577302:
                if (resultContent.getHead().getResponseCode().equals("30036")) {
                    responseCase = 1;
                    break;
                }
                break;
        }
        switch (responseCase) {
            case 0:
                ResultAlipayInitBody body = resultContent.getBody();

                // Success is forwarded only when payType equals one of the two localized type
                // strings; any other type returns without calling the view, so the caller hears
                // neither success nor failure.
                if (AppContext.getString(AppContext.getResId("heepay_type_alipay", "string")).equals(payType) || AppContext.getString(AppContext.getResId("heepay_type_wechat", "string")).equals(payType)) {
                    presenter.view.onInitSucceeded(payType, body);
                    return;
                }
                return;
            case 1:
                // The code is appended to the localized failure text, e.g. a pay_fail string of
                // "Payment failed " gives "Payment failed 30036".
                presenter.view.onInitFailed(AppContext.getString(AppContext.getResId("pay_fail", "string")) + "30036");
                return;
            default:
                presenter.view.onInitFailed(AppContext.getString(AppContext.getResId("pay_error", "string")));
                return;
        }
    }

    public void onComplete() {
    }

    /**
     * Network and parsing errors end in the same generic pay_error message as an unrecognised
     * response code.
     */
    public void onError(Throwable e) {
        presenter.view.onInitFailed(AppContext.getString(AppContext.getResId("pay_error", "string")));
    }

    public void onNext(ResultContent<ResultAlipayInitBody> resultContent) {
        handleResult(resultContent);
    }

    public void onSubscribe(Disposable d) {
    }
}
