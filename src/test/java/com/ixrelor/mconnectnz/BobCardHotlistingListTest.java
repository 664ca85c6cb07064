/*
 * Hotlists cards from the card list screen against the test server's cards. A row's select button
 * asks for the mPIN, and the server's card status shows the result.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.ixrelor.mconnectnz.common.CardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BobCardHotlistingListTest extends CardTest {

    private BobCardHotlistingList screen;

    private int rows() {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Counts 0 until an adapter is set, so the awaits can start before the list arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void hotlistsTheChosenCard() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobCardHotlistingList.class).setup().get();
        // the instruction row, then the two cards
        await(() -> rows() == 3);
        // Row 1 is the first card, just below the instruction row.
        clickInRow(screen, 1, R.id.select);
        enterMpin(MPIN, true);
        awaitDialog("Your card ending 5678 has been hotlisted.");
        // The hotlisted card leaves the list, so the count drops from three to two.
        await(() -> rows() == 2);
        assertEquals("HOTLISTED", card(VISA).get("STATUS"));
        assertEquals("ACTIVE", card(RUPAY).get("STATUS"));
    }

    @Test
    public void aWrongMpinHotlistsNothing() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobCardHotlistingList.class).setup().get();
        await(() -> rows() == 3);
        // Row 2 is the second card; after a refused mPIN its status stays ACTIVE.
        clickInRow(screen, 2, R.id.select);
        enterMpin("9999", true);
        awaitDialog("Invalid mPIN. Please try again.");
        assertEquals("ACTIVE", card(RUPAY).get("STATUS"));
    }
}
