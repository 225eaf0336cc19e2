/*
 * Real-name screen: it posts the name and ID number with the account's uid and token, and closes
 * the dialog with quitGame after an ok reply. A failed reply only shows a toast, so the user can
 * correct the fields and send again.
 */
package com.lorlenix.wygamesdk.login.realname;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.login.LoginViewDialogFrame;
import com.lorlenix.wygamesdk.login.StatusObserver;
import com.lorlenix.wygamesdk.utils.ParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.ToastUtils;

import java.util.Map;

/**
 * 实名认证界面：姓名和身份证号（wy_is_coerce 为 true 时不能跳过）
 */
public class RealNameFragment extends LoginScreenFragment {

    @Override
    protected String layoutName() {
        return "wy_fragment_real_name";
    }

    @Override
    protected void initViews() {
        // getBoolean returns false when wy_is_coerce is absent, so the close button stays visible
        // unless the caller set it to true.
        showIf("wy_close_btn", !getArguments().getBoolean(str("wy_is_coerce")));
        onClick("wy_close_btn", v -> LoginViewDialogFrame.getInstance().quitGame());
        onClick("wy_confirm_btn", v -> {
            AccountInfo accountInfo = accountInfo();
            Map<String, String> params = ParamsBuilder.getInstance().base();
            params.put("uid", accountInfo.getUid());
            params.put("token", accountInfo.getToken());
            params.put("name", text("wy_name_et"));
            params.put("id_card", text("wy_id_card_et"));
            RetrofitUtils.getInstance().realName(params, new StatusObserver() {
                @Override
                protected void onOk() {
                    ToastUtils.show(str("wy_real_name_success"));
                    LoginViewDialogFrame.getInstance().quitGame();
                }
            });
        });
    }
}
