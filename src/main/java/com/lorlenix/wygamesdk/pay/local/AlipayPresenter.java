/*
 * Connects an AlipayView to the initialisation model: construction registers the presenter with
 * the view, and requestInit starts a request whose outcome AlipayInitCallback reports back through
 * the view field.
 */
package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;

public class AlipayPresenter implements PayContract.PayPresenter {
    private PayContract.PayModel model;
    AlipayView view;


    public AlipayPresenter(PayContract.PayModel model, AlipayView view) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }
    /**
     * The cast requires the model given to the constructor to be an AlipayInitModel; any other
     * PayModel makes this throw ClassCastException.
     */
    public void requestInit(String payType, PaymentInfo paymentInfo) {
        ((AlipayInitModel) model).requestAlipayInit(payType, paymentInfo, new AlipayInitCallback(this, payType));
    }
}
