/*
 * Checks that a debit card's access screen turns its channels on and off on the server once the
 * mPIN is given. The screen is reached the way a user gets there from the home screen. open()
 * walks through home, my setup and the card list, and keeps the list and the intent it started in
 * fields so a test can hand the result back to the list. The tests then compare the server's card
 * record, read through card(), with the switches.
 */
package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.CardTest;
import com.ixrelor.mconnectnz.mysetup.BobMySetup;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BobSetAccessTest extends CardTest {

    private BobDebitCardList list;
    private Intent started;

    /** From the home screen's my-setup tile, its debit card settings, and the card's access action. */
    private BobSetAccess open(int row) throws Exception {
        BobHomeClassic home = home();
        home.findViewById(R.id.layoutMenu5).performClick();
        BobMySetup setup = awaitStarted(home, BobMySetup.class);
        setup.findViewById(R.id.debitCardSettings).performClick();
        list = awaitStarted(setup, BobDebitCardList.class);
        clickInRow(list, row, R.id.setAccess);
        started = awaitStarted(list);
        return Robolectric.buildActivity(BobSetAccess.class, started).setup().get();
    }

    @Test
    public void switchesChannelsOnAndOff() throws Exception {
        BobSetAccess screen = open(0);
        assertTrue(((Switch) screen.findViewById(R.id.posswitch_int)).isChecked());
        ((Switch) screen.findViewById(R.id.atmswitch_int)).setChecked(true);
        ((Switch) screen.findViewById(R.id.ecommerceswitch)).setChecked(false);
        screen.findViewById(R.id.proceed).performClick();
        enterMpin(MPIN, false);
        awaitDialog("Your card settings have been updated.");
        pressOk();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Turning the international ATM switch on is expected to store B, and turning e-commerce
        // off to store N; the other switches stay as loaded.
        assertEquals("B", card(VISA).get("ATM_MODE"));
        assertEquals("N", card(VISA).get("ECOM_MODE"));

        // the list reads the card again
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        await(() -> "B".equals(((JSONObject) ((JSONObject) AppConfig.getCardLimitData()).get("CARDLIMIT")).get("WATMMode115")));
    }

    @Test
    public void aCardForHomeUseOnlyKeepsItsInternationalSwitchesOff() throws Exception {
        BobSetAccess screen = open(1);
        // The second card's international ATM and e-commerce switches load disabled, so the user
        // cannot turn them on.
        assertFalse(screen.findViewById(R.id.atmswitch_int).isEnabled());
        assertFalse(screen.findViewById(R.id.ecommerceswitch_int).isEnabled());
        screen.findViewById(R.id.proceed).performClick();
        enterMpin("9999", false);
        awaitDialog("Invalid mPIN. Please try again.");
        AppConfig.sessionCookie = "ended";
        screen.findViewById(R.id.proceed).performClick();
        enterMpin(MPIN, false);
        awaitDialog("Session expired! please login again");
        // Neither the wrong mPIN nor the ended session reaches the update, so the second card
        // keeps D.
        assertEquals("D", card(RUPAY).get("ATM_MODE"));
    }
}
