/*
 * Sends the initialisation request: the pay type and payment details are packed into request
 * parameters and handed to the shared network client, which reports back through the given
 * observer.
 */
package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.GsonHelper;

import io.reactivex.Observer;

public class AlipayInitModel implements PayContract.PayModel {

    /**
     * 请求支付宝支付初始化
     */
    public void requestAlipayInit(String type, PaymentInfo paymentInfo, Observer<ResultContent<ResultAlipayInitBody>> observer) {
        RetrofitUtils.getInstance().alipayInit(GsonHelper.getInstance().buildParams(type, paymentInfo), observer);
    }
}
