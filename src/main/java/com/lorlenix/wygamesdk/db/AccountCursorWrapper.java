package com.lorlenix.wygamesdk.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.lorlenix.wygamesdk.bean.AccountInfo;

/**
 * Turns rows of the account table from AccountDao.queryAccounts into AccountInfo objects, reading
 * each column by the name that table defines.
 */
public class AccountCursorWrapper extends CursorWrapper {

    public AccountCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    /**
     * 当前行的账号，没有数据时返回null
     */
    public AccountInfo getAccountInfo() {
        if (isBeforeFirst() || isAfterLast()) {
            return null;
        }
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so the
        // cursor must include all seven columns.
        return new AccountInfo(text("uid"), text("account"), text("pwd"), text("token"),
                text("login_type"), text("phone"), getLong(getColumnIndexOrThrow("time")));
    }

    private String text(String column) {
        return getString(getColumnIndexOrThrow(column));
    }
}
