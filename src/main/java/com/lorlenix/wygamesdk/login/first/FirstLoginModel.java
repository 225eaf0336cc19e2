package com.lorlenix.wygamesdk.login.first;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.login.LoginModelImpl;
import com.lorlenix.wygamesdk.login.LoginScreenFragment;

/**
 * Builds the AccountInfo for a typed login and inherits sending the request and saving the account
 * from LoginModelImpl.
 */
public class FirstLoginModel extends LoginModelImpl {
    /**
     * 新登录的账号，uid 和 token 由登录结果填入
     */
    public AccountInfo newAccount(String account, String pwd) {
        // Phone is empty, the time is now, and the login type is the account-login string
        // resource.
        return new AccountInfo("", account, pwd, "", LoginScreenFragment.str("login_type_account"), "",
                System.currentTimeMillis());
    }
}
