/*
 * Sends the password change for the account held in ApiConfig and, after it succeeds, writes the
 * new password to the saved-account table.
 */
package com.lorlenix.wygamesdk.login.wyaccount.changepwd;

import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.login.LoginScreenFragment;
import com.lorlenix.wygamesdk.utils.ParamsBuilder;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import java.util.Map;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class ChangePwdModel {
    public void changePwd(String oldPwd, String newPwd, Observer<ResponseBody> observer) {
        Map<String, String> params = ParamsBuilder.getInstance().base();
        params.put("account", ApiConfig.account);
        params.put("old_pwd", oldPwd);
        params.put("new_pwd", newPwd);
        RetrofitUtils.getInstance().changePwd(params, observer);
    }

    /**
     * 保存新密码，切换账号时用它登录
     */
    public void saveNewPwd(String newPwd) {
        // Goes through AccountDao's delete-then-insert, so the account's row is replaced: its
        // phone becomes empty and its time becomes now, which puts it first in the list.
        AccountDao.saveAccount(ApiConfig.uid, ApiConfig.account, newPwd, ApiConfig.token,
                LoginScreenFragment.str("login_type_account"), "");
    }
}
