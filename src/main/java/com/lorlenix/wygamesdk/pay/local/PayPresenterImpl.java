/*
 * Pairs a PayView with a model and registers itself with the view at construction; start does
 * nothing, so the presenter has no other behaviour.
 */
package com.lorlenix.wygamesdk.pay.local;

public class PayPresenterImpl implements PayContract.PayPresenter {

    private PayContract.PayModel model;
    private PayContract.PayView view;

    public PayPresenterImpl(PayContract.PayModel model, PayContract.PayView view) {
        this.model = model;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }
}
