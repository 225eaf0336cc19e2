/*
 * Stores the accounts that have logged in, in one SQLite table opened through a helper built on
 * first use. saveAccount replaces any earlier row for the same account name with a new row stamped
 * with the current time. queryAccounts returns the rows newest first for AccountCursorWrapper to
 * read. Every access goes through db(), which builds the helper again whenever AppContext returns
 * a different context.
 */
package com.lorlenix.wygamesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorlenix.wygamesdk.utils.AppContext;

/**
 * 登录过的账号表，最近登录的在前
 */
public class AccountDao {
    static final String TABLE = "account";
    private static Helper helper;

    private static class Helper extends SQLiteOpenHelper {
        final Context context;

        Helper(Context context) {
            super(context, "wy_account.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, account TEXT,"
                    + " pwd TEXT, token TEXT, login_type TEXT, phone TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Synchronized so that two threads never build two helpers at once; the first
     * getWritableDatabase call runs onCreate, which creates the table.
     */
    private static synchronized SQLiteDatabase db() {
        if (helper == null || helper.context != AppContext.getContext()) {
            helper = new Helper(AppContext.getContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * 保存登录账号，同一账号只保留最新一条
     */
    public static void saveAccount(String uid, String account, String pwd, String token, String loginType, String phone) {
        SQLiteDatabase db = db();
        // Deleting first keeps one row per account name: saving "abc" twice leaves only the second
        // row, with the later time, so queryAccounts lists it first.
        db.delete(TABLE, "account = ?", new String[]{account});
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("account", account);
        values.put("pwd", pwd);
        values.put("token", token);
        values.put("login_type", loginType);
        values.put("phone", phone);
        values.put("time", System.currentTimeMillis());
        db.insert(TABLE, null, values);
    }

    public static Cursor queryAccounts() {
        // _id breaks ties between rows saved in the same millisecond, so the later insert still
        // comes first. The caller owns the returned cursor and must close it.
        return db().query(TABLE, null, null, null, null, null, "time DESC, _id DESC");
    }
}
