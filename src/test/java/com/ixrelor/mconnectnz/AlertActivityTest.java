/*
 * Checks the notifications screen against the shared AppConfig.notificationList: two cached
 * messages give two rows in the order they were added, and an empty list gives a dialog instead of
 * rows.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrelor.mconnectnz.common.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest extends ServerTest {

    /**
     * Builds a notification entry that carries just its message, under MNOTIFY_MSG.
     */
    private static HashMap<String, String> alert(String message) {
        HashMap<String, String> row = new HashMap<>();
        row.put("MNOTIFY_MSG", message);
        return row;
    }

    @Test
    public void listsTheNotificationsOrSaysThereAreNone() throws Exception {
        login(MPIN);
        // The list is static state shared by every test, so it is cleared before it is seeded.
        AppConfig.notificationList.clear();
        AppConfig.notificationList.add(alert("Your cheque book has been dispatched."));
        AppConfig.notificationList.add(alert("mPIN changed on 01-12-2026."));
        AlertActivity screen = Robolectric.buildActivity(AlertActivity.class).setup().get();
        ListView list = screen.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Row 1 is the second message added, so the rows keep the list's order.
        assertEquals("mPIN changed on 01-12-2026.", ((TextView) rows.getView(1, null, list)).getText().toString());

        AppConfig.notificationList.clear();
        // A fresh screen is built so that it sees the list now that it is empty.
        Robolectric.buildActivity(AlertActivity.class).setup();
        awaitDialog("You have no Notifications");
    }
}
