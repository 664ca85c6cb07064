/*
 * Base for the card tests. loginWithCards logs in and caches the debit cards in AppConfig as the
 * home screen would. card reads a row straight from the server's store, so a test can check what a
 * flow changed, and the static helpers click list rows and answer the MPIN dialog.
 */
package com.ixrelor.mconnectnz.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONObject;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logs in and keeps the card list as the home screen does, and reads the cards the server holds.
 */
public abstract class CardTest extends ServerTest {

    public static final String VISA = "4893770012345678";
    public static final String RUPAY = "6521600098765432";

    /** Logs in and stores getBOBDebitCards the way the home screen's DEBITCARDSET does. */
    public void loginWithCards() throws Exception {
        login(MPIN);
        JSONObject request = new JSONObject();
        // The card list goes through the getCustData endpoint with the real method named in
        // METHOD_NAME, and it needs the customer id that login just stored.
        request.put("METHOD_NAME", "getBOBDebitCards");
        request.put("CUST_ID", AppConfig.customerId);
        AppConfig.setDebitCards(BaseActivity.post("getCustData", request));
    }

    /** The server's row of the card. */
    public JSONObject card(String number) {
        for (Object o : server.list("cards")) {
            // A linear scan that calls equals on each row's CARD_NO, so every row needs one; null
            // is returned when no row matches.
            if (((JSONObject) o).get("CARD_NO").equals(number)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Clicks the button of a row of the screen's list. */
    public static void clickInRow(Activity screen, int row, int button) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // The row view is built fresh with no view to recycle, and the click goes to its button.
        list.getAdapter().getView(row, null, list).findViewById(button).performClick();
    }

    /** Presses OK on the dialog in front. */
    public static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the MPIN field of the dialog in front, then presses OK unless typing sent it. */
    public static void enterMpin(String mpin, boolean pressOk) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mpin)).setText(mpin);
        // Passing false suits dialogs that send the MPIN as soon as it is typed.
        if (pressOk) {
            pressOk();
        }
    }

    /** Waits for the screen to start another one and returns its intent. */
    public static Intent awaitStarted(final Activity screen) throws Exception {
        final Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda, which cannot assign a local
        // variable.
        await(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return started[0];
    }
}
