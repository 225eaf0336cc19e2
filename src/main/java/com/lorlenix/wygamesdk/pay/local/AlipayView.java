/*
 * View callbacks for payment initialisation: one receives a failure message, the other the pay
 * type and server body on success.
 */
package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.base.BaseView;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;

public interface AlipayView extends BaseView<PayContract.PayPresenter> {

    void onInitFailed(String msg);

    void onInitSucceeded(String payType, ResultAlipayInitBody body);
}
