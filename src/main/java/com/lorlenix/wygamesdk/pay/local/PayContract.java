/*
 * Groups the marker interfaces for the local payment screen: a view bound to a presenter, a
 * presenter with BasePresenter's lifecycle, and an empty model type.
 */
package com.lorlenix.wygamesdk.pay.local;

import com.lorlenix.wygamesdk.base.BasePresenter;
import com.lorlenix.wygamesdk.base.BaseView;

public interface PayContract {
    interface PayView extends BaseView<PayPresenter> {

    }

    interface PayPresenter extends BasePresenter {

    }

    interface PayModel {
    }
}
