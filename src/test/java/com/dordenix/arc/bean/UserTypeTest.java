/*
 * Checks that user types survive the round trip through their numeric id and through the stored
 * Account, with Guest as the one fixed id.
 */
package com.dordenix.arc.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * User type ids round-trip through the stored account; Guest is -1 and shows as "Guest".
 */
@RunWith(RobolectricTestRunner.class)
public class UserTypeTest {

    @Test
    public void idsRoundTripAndGuestIsMinusOne() {
        assertEquals(-1, UserType.Guest.getUserTypeId());
        assertTrue(UserType.ARC_User.getUserTypeId() >= 0);
        assertTrue(UserType.FACEBOOK_User.getUserTypeId() >= 0);
        assertNotEquals(UserType.ARC_User.getUserTypeId(), UserType.FACEBOOK_User.getUserTypeId());
        // Every enum value must come back as the same constant from its own id.
        for (UserType type : UserType.values()) {
            assertSame(type, UserType.getUserType(type.getUserTypeId()));
        }
        // An id that belongs to no type, 42 here, falls back to ARC_User instead of failing.
        assertSame(UserType.ARC_User, UserType.getUserType(42));

        UserInfo guest = new UserInfo();
        guest.setUserType(UserType.Guest);
        guest.setDisplayName("Player 7");
        Account account = guest.getAccount(guest);
        assertEquals(-1, account.getUserType());
        UserInfo restored = UserInfo.getUserInfo(account);
        assertSame(UserType.Guest, restored.getUserType());
        // The display name set as "Player 7" is not kept for a guest; it comes back as "Guest".
        assertEquals("Guest", restored.getDisplayName());
    }
}
