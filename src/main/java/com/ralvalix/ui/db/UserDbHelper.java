/*
 * Opens a SQLite database of version 1 holding one user table and runs one statement per call
 * through execSql, which opens a fresh helper on the application context and always closes it
 * afterwards.
 */
package com.ralvalix.ui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存登录过的账号：表 user(name, pwd, time)。
 */
public class UserDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "yyrh_user.db";
    private static final int DB_VERSION = 1;

    private UserDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists user(name text, pwd text, time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so saved rows are lost rather than migrated.
        db.execSQL("drop table if exists user");
        onCreate(db);
    }

    /** 按原样执行给定的 SQL */
    public static void execSql(Context context, String sql) {
        UserDbHelper helper = new UserDbHelper(context.getApplicationContext());
        try {
            helper.getWritableDatabase().execSQL(sql);
        } finally {
            helper.close();
        }
    }
}
