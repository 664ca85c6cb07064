/*
 * Tests the new debit card request form. The form is filled from the login reply and the chosen
 * account, and each missing choice gives its own alert on proceed. A complete form goes through
 * the shared confirmation screen with the MPIN, and the request is then checked in the test
 * server's seed. The screen field and the private helpers keep one form per test. A wrong MPIN or
 * an ended session must leave no request behind.
 */
package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.MessageDialogFragment;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.CardTest;
import com.ixrelor.mconnectnz.fundtransfer.FundTrfConfirmation;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BobDebitCardRequestTest extends CardTest {

    private static final String CURRENT = "110020000102";

    private BobDebitCardRequest screen;

    /** Logs in, keeping the login reply and the customer's name as the login screen does. */
    private void open() throws Exception {
        JSONObject reply = login(MPIN);
        AppConfig.setLoginData(reply);
        // The form fills the name on the card from AppConfig.customerName, so the name is copied
        // from the login reply before the screen is built.
        AppConfig.customerName = (String) ((JSONObject) reply.get("USERDATA")).get("customerName");
        screen = Robolectric.buildActivity(BobDebitCardRequest.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void pickAccount(String account) {
        AutoCompleteTextView spinner = screen.findViewById(R.id.fromaccntSpinner);
        spinner.setText(account);
        // The listener is called directly with position 1, as a tap on the drop-down would call
        // it.
        spinner.getOnItemClickListener().onItemClick(null, null, 1, 1);
    }

    private void awaitCardTypes() throws Exception {
        // The card type field becomes visible once the account's reply has been handled, and the
        // steps that use the field wait for that.
        await(() -> screen.findViewById(R.id.etCardType).getVisibility() == View.VISIBLE);
    }

    @Test
    public void requestsANewCard() throws Exception {
        open();
        assertEquals("ANITA SHARMA", text(R.id.etCustomerNameOnCard));
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Please select account number");
        pickAccount(CURRENT);
        awaitCardTypes();
        assertTrue(text(R.id.etMailAddress).startsWith("12 Queen Street\n"));
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Please select card type");

        // An ACTION_UP touch on the card type field opens its choices as an AlertDialog, which is
        // then the latest dialog.
        screen.findViewById(R.id.etCardType).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 fills the card BIN field and is sent as card type RD, as the asserts further down
        // show.
        types.getListView().performItemClick(null, 1, 1);
        assertEquals("652160", text(R.id.etCardBin));
        screen.findViewById(R.id.info).performClick();
        // Waits until MessageDialogFragment has recorded the info button's message.
        await(() -> MessageDialogFragment.messages.size() == 2);

        screen.findViewById(R.id.proceed).performClick();
        Intent confirm = awaitStarted(screen);
        assertEquals(FundTrfConfirmation.class.getName(), confirm.getComponent().getClassName());
        FundTrfConfirmation confirmation = Robolectric.buildActivity(FundTrfConfirmation.class, confirm).setup().get();
        confirmation.findViewById(R.id.proceed).performClick();
        enterMpin(MPIN, false);
        await(() -> String.valueOf(dialogMessage()).startsWith("Your debit card request is registered."));
        pressOk();
        // The confirmation's own result code is handed back, so the form finishes on the code the
        // confirmation set.
        shadowOf(screen).receiveResult(confirm, shadowOf(confirmation).getResultCode(), null);
        assertTrue(screen.isFinishing());

        // The request is stored in the seed's cardRequests array, and its first entry is the one
        // just made.
        JSONObject request = (JSONObject) ((JSONArray) server.seed.get("cardRequests")).get(0);
        assertEquals(CURRENT, request.get("ACNT_NUMBER"));
        assertEquals("RD", request.get("CARD_TYPE"));
        assertEquals("ANITA SHARMA", request.get("NAME_ON_CARD"));
    }

    @Test
    public void aWrongMpinOrAnEndedSessionRequestsNothing() throws Exception {
        open();
        pickAccount(CURRENT);
        awaitCardTypes();
        screen.findViewById(R.id.etCardType).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        screen.findViewById(R.id.proceed).performClick();
        Intent confirm = awaitStarted(screen);
        FundTrfConfirmation confirmation = Robolectric.buildActivity(FundTrfConfirmation.class, confirm).setup().get();
        confirmation.findViewById(R.id.proceed).performClick();
        enterMpin("9999", false);
        awaitDialog("Invalid mPIN. Please try again.");
        // The cancelled result leaves the form open, and the seed has no cardRequests entry at
        // all, not even an empty array.
        shadowOf(screen).receiveResult(confirm, Activity.RESULT_CANCELED, null);
        assertNull(server.seed.get("cardRequests"));

        AppConfig.sessionCookie = "ended";
        pickAccount(CURRENT);
        awaitDialog("Session Expired! Please LOGIN again");
        // Picking the account again hid the card type field, and the expired reply leaves it
        // hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.etCardType).getVisibility());
    }
}
