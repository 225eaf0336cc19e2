/*
 * Asks whether to bind a phone before entering the game. An action starting with "mobile_must"
 * hides both skip buttons, so only binding is left. Skipping, or choosing not to be reminded,
 * passes control to BindPhoneFragment.next, which picks the real-name step from the same action.
 */
package com.lorlenix.wygamesdk.login.phone.bind;

import android.os.Bundle;

import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.FragmentSwitcher;

/**
 * 询问是否绑定手机：立即绑定、以后再说、24小时内不再提醒（_must 动作不能跳过）
 */
public class AskBindPhoneFragment extends LoginScreenFragment {

    @Override
    protected String layoutName() {
        return "wy_fragment_ask_bind_phone";
    }

    @Override
    protected void initViews() {
        boolean canSkip = !realNameAction().startsWith("mobile_must");
        showIf("wy_later_btn", canSkip);
        showIf("wy_no_remind_btn", canSkip);
        onClick("wy_bind_now_btn", v -> {
            BindPhoneFragment fragment = BindPhoneFragment.newInstance();
            // A copy of the arguments gives the bind screen the same account and action. The
            // presenter is created before the switch, so the fragment already has it when a button
            // is tapped.
            fragment.setArguments(new Bundle(getArguments()));
            new BindPhonePresenter(fragment, new BindPhoneModel());
            FragmentSwitcher.replaceFragment(getFragmentManager(), fragment, AppContext.getId("content_fl", "id"));
        });
        onClick("wy_later_btn", v -> BindPhoneFragment.next(accountInfo(), realNameAction()));
        onClick("wy_no_remind_btn", v -> {
            // Stores the flag together with the time it was set; code that reads them decides when
            // to ask again.
            ConfigStore.getInstance().putBoolean(str("key_no_remind_again"), true);
            ConfigStore.getInstance().putLong("key_no_remind_again_time", System.currentTimeMillis());
            BindPhoneFragment.next(accountInfo(), realNameAction());
        });
    }
}
