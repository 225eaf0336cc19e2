/*
 * Acts as the model for LoginViewFrameLayout: every LoginModelImpl method is overridden with the
 * same body, storing and reading accounts through AccountDao and sending the login request through
 * RetrofitUtils.
 */
package com.lorlenix.wygamesdk.login;

import android.database.Cursor;

import com.lorlenix.wygamesdk.bean.AccountInfo;
import com.lorlenix.wygamesdk.db.AccountCursorWrapper;
import com.lorlenix.wygamesdk.db.AccountDao;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;
import com.lorlenix.wygamesdk.utils.GsonHelper;

import io.reactivex.Observer;

import okhttp3.ResponseBody;

public class LoginRepository extends LoginModelImpl {

    @Override
    public void saveAccount(AccountInfo accountInfo) {
        AccountDao.saveAccount(accountInfo.getUid(), accountInfo.getAccount(), accountInfo.getPwd(),
                accountInfo.getToken(), accountInfo.getLoginType(), accountInfo.getPhone());
    }

    public void login(String account, String pwd, String loginType, Observer<ResponseBody> responseObserver) {
        RetrofitUtils.getInstance().login(GsonHelper.getInstance().buildLoginBody(account, pwd, loginType, ""), loginType, responseObserver);
    }

    @Override
    public boolean hasNoAccount() {
        Cursor accountCursor = AccountDao.queryAccounts();
        int count = accountCursor.getCount();
        // Closes the cursor before returning; zero rows gives true.
        accountCursor.close();
        return count <= 0;
    }

    @Override
    public AccountInfo getAccount() {
        AccountCursorWrapper accountCursorWrapper = new AccountCursorWrapper(AccountDao.queryAccounts());
        accountCursorWrapper.moveToFirst();
        AccountInfo accountInfo = accountCursorWrapper.getAccountInfo();
        accountCursorWrapper.close();
        return accountInfo;
    }
}
