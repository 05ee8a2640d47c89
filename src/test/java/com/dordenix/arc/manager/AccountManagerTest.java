/*
 * Covers the account store's life cycle in one sequence: an update is refused while nothing is
 * stored, a save marks the account as the current login, a logout hides it from getAccount but
 * keeps it for getCurrentAccount, and clearAccount removes it.
 */
package com.dordenix.arc.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dordenix.arc.bean.Account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored account: saving makes it the current login, logging out keeps it with flag 0,
 * clearing removes it, and an update needs a stored account.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void currentLoginFlagAndClear() {
        Context context = RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.getInstance();
        Account account = new Account();
        account.setUserId("u1");
        account.setGameToken("t1");
        // Nothing is stored yet, so the update reports false and stores nothing.
        assertFalse(manager.updateAccount(context, account));
        assertNull(manager.getCurrentAccount(context));

        assertTrue(manager.saveAccount(context, account));
        assertEquals(1, manager.getAccount(context).getUserIsCurrentLoginAccount());
        account.setGameToken("t2");
        assertTrue(manager.updateAccount(context, account));
        assertEquals("t2", manager.getAccount(context).getGameToken());

        manager.logoutCurrentAccount(context);
        // getAccount only returns a logged-in account, while getCurrentAccount still returns the
        // stored record with its user id.
        assertNull(manager.getAccount(context));
        assertEquals(0, manager.getCurrentAccount(context).getUserIsCurrentLoginAccount());
        assertEquals("u1", manager.getCurrentAccount(context).getUserId());

        manager.clearAccount(context);
        assertNull(manager.getCurrentAccount(context));
    }
}
