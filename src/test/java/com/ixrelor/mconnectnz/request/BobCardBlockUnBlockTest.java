/*
 * Tests the block screen for a debit card opened from the card list. A temporary block with the
 * MPIN sets the card's ATM and e-commerce modes to N on the server. After that the same button
 * reads Unblock and starts BobSetAccess. A wrong MPIN or an ended session leaves the card's modes
 * unchanged.
 */
package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.CardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BobCardBlockUnBlockTest extends CardTest {

    /**
     * Each call builds a fresh card list and block screen. That is why the second open in the
     * first test shows the state the server now holds.
     */
    private BobCardBlockUnBlock open() throws Exception {
        BobDebitCardList list = Robolectric.buildActivity(BobDebitCardList.class).setup().get();
        clickInRow(list, 0, R.id.blockUnblock);
        Intent intent = awaitStarted(list);
        return Robolectric.buildActivity(BobCardBlockUnBlock.class, intent).setup().get();
    }

    @Test
    public void blocksTheCardForAWhileThenOffersUnblock() throws Exception {
        loginWithCards();
        BobCardBlockUnBlock screen = open();
        Button block = screen.findViewById(R.id.block);
        assertEquals("Temp Block", block.getText().toString());
        block.performClick();
        enterMpin(MPIN, false);
        awaitDialog("Your card has been blocked temporarily");
        assertEquals("N", card(VISA).get("ATM_MODE"));
        assertEquals("N", card(VISA).get("ECOM_MODE"));

        screen = open();
        block = screen.findViewById(R.id.block);
        assertEquals("Unblock", block.getText().toString());
        block.performClick();
        // Unblocking starts the access screen with the unmasked card number instead of sending a
        // request from this screen.
        Intent access = shadowOf(screen).getNextStartedActivity();
        assertEquals(BobSetAccess.class.getName(), access.getComponent().getClassName());
        assertEquals(VISA, access.getStringExtra("UN_MASK_CARD_NUMBER"));
    }

    @Test
    public void aWrongMpinOrAnEndedSessionLeavesTheCardAsItWas() throws Exception {
        loginWithCards();
        BobCardBlockUnBlock screen = open();
        screen.findViewById(R.id.block).performClick();
        enterMpin("9999", false);
        awaitDialog("Invalid mPIN. Please try again.");
        AppConfig.sessionCookie = "ended";
        screen.findViewById(R.id.block).performClick();
        enterMpin(MPIN, false);
        awaitDialog("Session expired! please login again");
        // D is still the card's ATM mode, since neither attempt changed it.
        assertEquals("D", card(VISA).get("ATM_MODE"));
    }
}
