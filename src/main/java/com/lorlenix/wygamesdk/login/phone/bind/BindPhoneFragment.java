/*
 * Binding screen: it sends a code, then submits the phone and code through BindPhonePresenter,
 * which calls onBound on success. AskBindPhoneFragment also uses the static next, so both screens
 * leave by the same rule, based on the real-name action.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;

/**
 * 绑定手机界面：手机号、验证码、绑定；之后进入 wy_real_name_action 指明的实名认证
 */
public class BindPhoneFragment extends LoginScreenFragment {
    private BindPhonePresenter presenter;

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }

    public void setPresenter(BindPhonePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected String layoutName() {
        return "wy_fragment_bind_phone";
    }

    @Override
    protected void initViews() {
        showIf("wy_close_btn", !realNameAction().startsWith("mobile_must"));
        // Closing skips the binding but still runs the real-name step that the action asks for.
        onClick("wy_close_btn", v -> onBound());
        onClick("wy_send_code_btn", v -> presenter.sendCode(text("wy_phone_et")));
        onClick("wy_bind_btn", v -> presenter.bindPhone(accountInfo(), text("wy_phone_et"), text("wy_code_et")));
    }

    void onBound() {
        next(accountInfo(), realNameAction());
    }

    /**
     * 绑定手机之后：按动作进入实名认证，或关闭登录框
     */
    static void next(AccountInfo accountInfo, String realNameAction) {
        // Checked by suffix: "mobile_real_name_must" shows real-name as required,
        // "mobile_real_name" shows it as optional, and any other action ends with quitGame.
        if (realNameAction.endsWith("real_name_must")) {
            LoginViewDialogFrame.getInstance().showRealName(accountInfo, true);
        } else if (realNameAction.endsWith("real_name")) {
            LoginViewDialogFrame.getInstance().showRealName(accountInfo, false);
        } else {
            LoginViewDialogFrame.getInstance().quitGame();
        }
    }
}
