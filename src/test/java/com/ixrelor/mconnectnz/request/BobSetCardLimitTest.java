/*
 * Sets a debit card's ATM limit through the limit screen and the shared confirmation screen under
 * Robolectric, then checks the server's card record. confirm() builds the card list directly,
 * opens the first card's limit screen, moves the bar and proceeds. It leaves the limit screen and
 * the intent it started in fields, so a test can hand the confirmation's result back. The
 * confirmation sends only once the mPIN is entered.
 */
package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.CardTest;
import com.ixrelor.mconnectnz.mysetup.MyLimitsConfirmation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BobSetCardLimitTest extends CardTest {

    private BobSetCardLimit screen;
    private Intent confirmation;

    /** From the card list to the confirmation of an ATM limit of 2,500. */
    private MyLimitsConfirmation confirm() throws Exception {
        BobDebitCardList list = Robolectric.buildActivity(BobDebitCardList.class).setup().get();
        clickInRow(list, 0, R.id.setLimit);
        screen = Robolectric.buildActivity(BobSetCardLimit.class, awaitStarted(list)).setup().get();
        // The labels show the card's current ATM limit and the bar's maximum as loaded from the
        // server.
        assertEquals("1000", ((TextView) screen.findViewById(R.id.lblactualamt1)).getText().toString());
        assertEquals("5000", ((TextView) screen.findViewById(R.id.maxamt1)).getText().toString());
        ((SeekBar) screen.findViewById(R.id.maxAmountBar)).setProgress(2550);
        screen.findViewById(R.id.proceed).performClick();
        confirmation = awaitStarted(screen);
        return Robolectric.buildActivity(MyLimitsConfirmation.class, confirmation).setup().get();
    }

    @Test
    public void setsTheAtmLimit() throws Exception {
        loginWithCards();
        MyLimitsConfirmation confirm = confirm();
        assertEquals("2500", confirmation.getStringExtra("ATMLIMIT121"));
        assertEquals(4, ((ListView) confirm.findViewById(android.R.id.list)).getAdapter().getCount());
        confirm.findViewById(R.id.proceed).performClick();
        enterMpin(MPIN, true);
        awaitDialog("Your card settings have been updated.");
        pressOk();
        assertEquals("2500", card(VISA).get("ATM_LIMIT"));
        // Only the ATM limit changes; the card's POS limit and mode keep their loaded values.
        assertEquals("2000", card(VISA).get("POS_LIMIT"));
        assertEquals("B", card(VISA).get("POS_MODE"));

        shadowOf(screen).receiveResult(confirmation, shadowOf(confirm).getResultCode(), null);
        assertTrue(screen.isFinishing());
        // The limit screen finishes on the confirmation's result, and the shared confirmation
        // details in AppConfig are emptied, so no later screen sees them.
        assertTrue(AppConfig.confirmationDetails.isEmpty());
    }

    @Test
    public void editGoesBackAndAWrongMpinChangesNothing() throws Exception {
        loginWithCards();
        MyLimitsConfirmation confirm = confirm();
        confirm.findViewById(R.id.proceed).performClick();
        enterMpin("9999", true);
        awaitDialog("Invalid mPIN. Please try again.");
        confirm.findViewById(R.id.edit).performClick();
        shadowOf(screen).receiveResult(confirmation, shadowOf(confirm).getResultCode(), null);
        // Edit closes the confirmation with RESULT_CANCELED, which keeps the limit screen open for
        // another amount.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm).getResultCode());
        assertEquals(false, screen.isFinishing());
        assertEquals("1000", card(VISA).get("ATM_LIMIT"));
    }
}
