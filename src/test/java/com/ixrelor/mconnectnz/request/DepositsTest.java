/*
 * Exercises the deposits menu and the fixed and recurring deposit forms under Robolectric against
 * TransferTest's test server. The menu is reached either by building BobFdRdInfoList directly or
 * from the home screen's tile. Its FD and RD rows show a dialog whose positive button must be
 * pressed before a form starts, while the receipt history row starts its screen at once. Opening a
 * deposit goes through the form, the confirmation, the mPIN and the receipt, after which the test
 * compares the server's deposit list and account balances. The static awaitStarted is shared with
 * ServiceRequestsTest.
 */
package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.account.DepositReceiptHist;
import com.ixrelor.mconnectnz.fundtransfer.BobCardlessCash;
import com.ixrelor.mconnectnz.fundtransfer.TransferTest;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DepositsTest extends TransferTest {

    private BobFdRdInfoList screen;

    /** Taps the row of the deposits menu. */
    private void tapRow(int position) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // populateItems makes Robolectric lay out the list rows so that getChildAt finds the
        // tapped one.
        shadowOf(list).populateItems();
        list.getChildAt(position).performClick();
    }

    /** The screen the deposits menu starts next, once it does. */
    static Intent awaitStarted(final Activity from) throws Exception {
        // A one-slot array lets the anonymous Callable hand the intent out, since it can only
        // capture final locals.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity takes the intent off the queue, so each call returns the
                // next screen started after the previous wait.
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    private void openProduct(int row) {
        tapRow(row);
        // Idling the main looper lets the row's dialog show before its positive button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theRowsOpenTheDepositScreens() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobFdRdInfoList.class).setup().get();
        openProduct(0);
        assertEquals(BobOpenFD.class.getName(), awaitStarted(screen).getComponent().getClassName());
        // Opening the FD row loads the scheme types into AppConfig; the RD row then replaces them
        // with a list of one scheme.
        JSONArray schemes = (JSONArray) ((JSONObject) AppConfig.getSchemeTypes()).get("SCHEME_LIST");
        assertEquals("TDGEN", ((JSONObject) schemes.get(0)).get("SCHM_CODE"));
        openProduct(1);
        assertEquals(BobOpenRD.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals(1, ((JSONArray) ((JSONObject) AppConfig.getSchemeTypes()).get("SCHEME_LIST")).size());
        // The receipt history row starts its screen without the dialog, and it caches the two
        // deposit accounts read in the assert below.
        tapRow(2);
        assertEquals(DepositReceiptHist.class.getName(), awaitStarted(screen).getComponent().getClassName());
        assertEquals(2, ((JSONArray) ((JSONObject) AppConfig.getDepositAccounts()).get("ACLIST")).size());

        screen.findViewById(R.id.checkintrate).performClick();
        Intent rates = awaitStarted(screen);
        WebView page = (WebView) Robolectric.buildActivity(WebViewScreen.class, rates).setup().get().findViewById(R.id.webview);
        assertEquals("http://www.bank.example", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePremiumTilesOpenTheirScreens() throws Exception {
        BobHomeClassic home = home();
        drawer(home, "Premium Services");
        BobPremium premium = awaitStarted(home, BobPremium.class);
        premium.findViewById(R.id.premiumLayout1).performClick();
        assertEquals(BobFdRdInfoList.class.getName(), awaitStarted(premium).getComponent().getClassName());
        premium.findViewById(R.id.premiumLayout2).performClick();
        assertNull(shadowOf(premium).getNextStartedActivity());
        premium.findViewById(R.id.premiumLayout3).performClick();
        assertEquals(BobCardlessCash.class.getName(), awaitStarted(premium).getComponent().getClassName());
    }

    @Test
    public void anEndedSessionStopsTheDepositsMenu() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobFdRdInfoList.class).setup().get();
        // Replacing the cookie after login is enough for the menu's next request to come back with
        // the expiry message.
        AppConfig.sessionCookie = "ended";
        openProduct(0);
        awaitDialog("Session Expired! Please LOGIN again");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** The form of the deposits menu's row (0 FD, 1 RD), from the home screen's Deposits tile. */
    private <T extends BobOpenFD> T openForm(int row, Class<T> type) throws Exception {
        BobHomeClassic home = home();
        home.findViewById(R.id.layoutMenu7).performClick();
        screen = awaitStarted(home, BobFdRdInfoList.class);
        openProduct(row);
        return awaitForm(screen, type);
    }

    /** Confirms the filled form with the MPIN; the deposit the server added, with the receipt's id checked. */
    private JSONObject openDeposit(BobOpenFD form) throws Exception {
        form.findViewById(R.id.proceed).performClick();
        Intent confirmIntent = nextStarted(form);
        // receipt gives the reference id shown to the user; the new deposit must come third in the
        // server's list, after the two deposit accounts the login already has.
        String id = receipt(form, confirmIntent, confirm(confirmIntent, MPIN));
        JSONArray deposits = (JSONArray) send("getDepositAcList").get("ACLIST");
        assertEquals(id, ((JSONObject) deposits.get(2)).get("REFNO"));
        // The server's stored record at the same position is returned for the tests' field checks.
        return (JSONObject) server.list("deposits").get(2);
    }

    @Test
    public void aFixedDepositIsOpenedFromTheAccountPicked() throws Exception {
        BobOpenFD form = openForm(0, BobOpenFD.class);
        type(form, R.id.schemeSpinner, "Term Deposit Senior");
        pickAccount(form, OWN);
        type(form, R.id.amount, "10000");
        type(form, R.id.months, "12");
        // Months alone are not enough: the form refuses to proceed while days is empty.
        stoppedBy(form, "Please enter Days");
        type(form, R.id.days, "15");
        // Clicking renew is what stores RENEW as Y.
        form.findViewById(R.id.renew).performClick();
        type(form, R.id.nominee, "Ravi Sharma");
        JSONObject deposit = openDeposit(form);

        // 15400.50 here and 24900.50 in the RD test differ by 9500, the difference of the two
        // amounts, so both debit the same opening balance of OWN; the new deposit account holds
        // the full amount.
        assertEquals("15400.50", balance(OWN));
        assertEquals("10000.00", balance((String) deposit.get("ACNO")));
        assertEquals("6.25", deposit.get("RATE"));
        assertEquals("Y", deposit.get("RENEW"));
        assertEquals("Ravi Sharma", deposit.get("NOMIN"));
    }

    @Test
    public void aRecurringDepositTakesItsFirstInstalment() throws Exception {
        BobOpenRD form = openForm(1, BobOpenRD.class);
        // Recurring deposits hide the renew option that the fixed deposit form uses.
        assertEquals(View.GONE, form.findViewById(R.id.renew).getVisibility());
        type(form, R.id.schemeSpinner, "Recurring Deposit");
        pickAccount(form, OWN);
        type(form, R.id.amount, "500");
        type(form, R.id.months, "24");
        // Days is typed as 0 rather than left empty, as an empty days field stops the fixed
        // deposit form.
        type(form, R.id.days, "0");
        JSONObject deposit = openDeposit(form);

        assertEquals("24900.50", balance(OWN));
        assertEquals("RD", deposit.get("ACTYPE"));
        assertTrue(((String) deposit.get("ACNO")).startsWith("11006"));
    }
}
