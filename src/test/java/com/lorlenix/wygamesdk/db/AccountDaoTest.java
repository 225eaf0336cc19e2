/*
 * Saves three accounts through AccountDao, the third reusing the first one's id with a new
 * password, token and phone, and reads them back through AccountCursorWrapper. The test checks
 * that only one row per account remains and that the most recently saved account comes first.
 */
package com.lorlenix.wygamesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountDaoTest {
    @Test
    public void keepsOneRowPerAccountNewestFirst() {
        // The account name holds an apostrophe, so saving and querying have to cope with a quote
        // inside a value.
        AccountDao.saveAccount("1", "o'neil", "old", "t1", "account", "");
        AccountDao.saveAccount("2", "bob", "pwd", "t2", "account", "");
        AccountDao.saveAccount("1", "o'neil", "new", "t3", "account", "13800000000");
        AccountCursorWrapper cursor = new AccountCursorWrapper(AccountDao.queryAccounts());
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("o'neil|new|t3|13800000000", cursor.getAccountInfo().getAccount() + "|" + cursor.getAccountInfo().getPwd()
                + "|" + cursor.getAccountInfo().getToken() + "|" + cursor.getAccountInfo().getPhone());
        cursor.moveToNext();
        assertEquals("bob", cursor.getAccountInfo().getAccount());
        assertFalse(cursor.moveToNext());
        cursor.close();
    }
}
