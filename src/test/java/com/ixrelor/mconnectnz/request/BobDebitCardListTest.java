/*
 * Tests the debit card list. It draws each card with a masked number. Its per-row buttons open an
 * action screen with the masked and unmasked numbers, and the card's limits are cached in
 * AppConfig. A hotlisted card or an ended session gives an alert and opens nothing.
 */
package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.CardTest;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BobDebitCardListTest extends CardTest {

    @Test
    public void listsTheCardsAndOpensTheChosenAction() throws Exception {
        loginWithCards();
        BobDebitCardList screen = Robolectric.buildActivity(BobDebitCardList.class).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        TextView number = list.getAdapter().getView(1, null, list).findViewById(R.id.cardNumber);
        // Row 1 is the second card. Its number is shown with the middle eight digits replaced by
        // X.
        assertEquals("6521XXXXXXXX5432", number.getText().toString());

        clickInRow(screen, 0, R.id.setLimit);
        Intent limits = awaitStarted(screen);
        assertEquals(BobSetCardLimit.class.getName(), limits.getComponent().getClassName());
        assertEquals("4893XXXXXXXX5678", limits.getStringExtra("CARD_NUMBER"));
        assertEquals(VISA, limits.getStringExtra("UN_MASK_CARD_NUMBER"));
        // The limits are fetched before the screen starts and kept in AppConfig, and they are read
        // here through its CARDLIMIT object.
        assertEquals("1000", ((JSONObject) ((JSONObject) AppConfig.getCardLimitData()).get("CARDLIMIT")).get("WATMLimit121"));
    }

    @Test
    public void aCardTheServerNoLongerHasOpensNothing() throws Exception {
        loginWithCards();
        // The status changes on the server after login, so only the request the tap sends sees it.
        card(VISA).put("STATUS", "HOTLISTED");
        BobDebitCardList screen = Robolectric.buildActivity(BobDebitCardList.class).setup().get();
        clickInRow(screen, 0, R.id.setAccess);
        awaitDialog("This card is hotlisted.");
        AppConfig.sessionCookie = "ended";
        clickInRow(screen, 1, R.id.setAccess);
        awaitDialog("Session Expired! Please LOGIN again");
        assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity());
    }
}
