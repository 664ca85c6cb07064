/*
 * Opens the contact screen from the login screen without logging in. It checks that picking a
 * number from the customer-care list places a call only once CALL_PHONE is granted, and shows a
 * settings message before that.
 */
package com.ixrelor.mconnectnz.common;

import static com.ixrelor.mconnectnz.common.ServerTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.BobLoginActivity;
import com.ixrelor.mconnectnz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BobContactTest {

    private ListView openCallPicker(BobContact contact) {
        contact.findViewById(R.id.customerCareLayout).performClick();
        // The numbers are the items of the latest AlertDialog's list, and four are expected.
        ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, numbers.getAdapter().getCount());
        return numbers;
    }

    @Test
    public void callsThePickedNumberOnlyWithThePermission() throws Exception {
        BobLoginActivity login = Robolectric.buildActivity(BobLoginActivity.class).setup().get();
        login.findViewById(R.id.contactUs).performClick();
        // Only ServerTest's static waiting is used; no server is started here.
        BobContact contact = ServerTest.awaitStarted(login, BobContact.class);

        openCallPicker(contact).performItemClick(null, 0, 0);
        assertEquals("Please enable Telephone in App permission settings", dialogMessage());
        // The refusal starts no activity.
        assertNull(shadowOf(contact).getNextStartedActivity());

        shadowOf(contact.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The picker is opened again because the latest dialog is now the message; item 2 is the
        // one dialled.
        openCallPicker(contact).performItemClick(null, 2, 2);
        Intent call = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:045550196", call.getDataString());
    }
}
