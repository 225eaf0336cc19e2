/*
 * Runs the bind-phone requests for BindPhoneFragment and registers itself with that fragment when
 * constructed. Both calls use StatusObserver, so a failed reply only shows a toast and the screen
 * stays. A successful bind shows a toast and moves on through fragment.onBound.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.login.StatusObserver;
import com.lorlenix.wygamesdk.utils.ToastUtils;

public class BindPhonePresenter {
    private final BindPhoneFragment fragment;
    private final BindPhoneModel model;

    public BindPhonePresenter(BindPhoneFragment fragment, BindPhoneModel model) {
        this.fragment = fragment;
        this.model = model;
        fragment.setPresenter(this);
    }

    public void sendCode(String phone) {
        model.sendCode(phone, new StatusObserver() {
            @Override
            protected void onOk() {
                ToastUtils.show(LoginScreenFragment.str("wy_code_sent"));
            }
        });
    }

    public void bindPhone(AccountInfo accountInfo, String phone, String code) {
        // uid and token come from the AccountInfo in the screen's arguments, not from ApiConfig.
        model.bindPhone(accountInfo.getUid(), accountInfo.getToken(), phone, code, new StatusObserver() {
            @Override
            protected void onOk() {
                ToastUtils.show(LoginScreenFragment.str("wy_bind_phone_success"));
                fragment.onBound();
            }
        });
    }
}
