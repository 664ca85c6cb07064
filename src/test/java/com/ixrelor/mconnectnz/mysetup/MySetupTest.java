/*
 * Tests the account-linking screens of the setup menu against the test server. An account is
 * delinked and linked again with the MPIN, while a wrong MPIN or an ended session leaves it as it
 * was. Delinked accounts are listed on their own screen, and a refresh picks up an account the
 * server gained after login. The private helpers find drawn list rows by the text they show and
 * tap the icons in them. linkStatus reads each result back from the server's account records.
 */
package com.ixrelor.mconnectnz.mysetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServerTest;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MySetupTest extends ServerTest {

    /**
     * Logs in, builds the setup menu and taps its link tile. It returns the screen that tile
     * started.
     */
    private OperativeAcLink openLinkScreen() throws Exception {
        login(MPIN);
        BobMySetup setup = Robolectric.buildActivity(BobMySetup.class).setup().get();
        setup.findViewById(R.id.linkAccounts).performClick();
        return awaitStarted(setup, OperativeAcLink.class);
    }

    /** Each row of the screen's list as it is drawn: a heading's text or an account number. */
    private static List<String> rows(android.app.Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A heading row has a header view and an account row does not, so one lookup serves
            // both kinds of row. A row with no such text gives an empty string.
            TextView text = row.findViewById(row.findViewById(R.id.header) != null ? R.id.header : R.id.accNum);
            rows.add(text == null ? "" : text.getText().toString());
        }
        return rows;
    }

    private static View row(OperativeAcLink screen, String account) {
        ListView list = screen.findViewById(android.R.id.list);
        // The account's index in rows() is also its adapter position. An account that is not
        // listed gives -1.
        return list.getAdapter().getView(rows(screen).indexOf(account), null, list);
    }

    /** Taps the row's link or delink icon and types the MPIN, which sends the request. */
    private static void tap(OperativeAcLink screen, String account, int icon, String mpin) {
        row(screen, account).findViewById(icon).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mpin)).setText(mpin);
    }

    /**
     * A linked account has no LINK_STATUS, so null means linked. Throwing AssertionError for an
     * unknown number stops a mistyped account from passing an assertNull.
     */
    private Object linkStatus(String account) {
        for (Object o : server.list("accounts")) {
            if (account.equals(((JSONObject) o).get("AC_NO"))) {
                return ((JSONObject) o).get("LINK_STATUS");
            }
        }
        throw new AssertionError(account);
    }

    /**
     * Unlike TransferTest.clickOk, this does not idle the main looper. The callers wait afterwards
     * with await or awaitDialog.
     */
    private static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void delinksAndLinksAnAccountWithTheMpin() throws Exception {
        final OperativeAcLink screen = openLinkScreen();
        assertEquals(Arrays.asList("SAVINGS", "110010000101", "CURRENT", "110020000102", "OVER DRAFT", "110030000103",
                "RECURRING DEPOSIT", "110060000106", "LOAN", "110050000105"), rows(screen));

        tap(screen, "110020000102", R.id.delink, MPIN);
        awaitDialog("Account 110020000102 delinked successfully.");
        assertEquals("DELINKED", linkStatus("110020000102"));
        pressOk();
        // the list comes again from the server: every account, the delinked one with its link icon
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when the reloaded list has six rows and the delinked
                // account's row shows the link icon.
                return rows(screen).size() == 6 && row(screen, "110020000102").findViewById(R.id.link).getVisibility() == View.VISIBLE;
            }
        });

        tap(screen, "110020000102", R.id.link, MPIN);
        awaitDialog("Account 110020000102 linked successfully.");
        // Linking removes the status again, back to the null of an account that was never
        // delinked.
        assertNull(linkStatus("110020000102"));
    }

    @Test
    public void refusesAWrongMpinAndEndsAnExpiredSession() throws Exception {
        OperativeAcLink screen = openLinkScreen();
        // The server takes 9999 as a wrong MPIN, so the account stays linked.
        tap(screen, "110010000101", R.id.delink, "9999");
        awaitDialog("Invalid mPIN. Please try again.");
        assertNull(linkStatus("110010000101"));

        // With the cookie replaced, the server refuses the request as expired and leaves the
        // status untouched.
        AppConfig.sessionCookie = "ended";
        tap(screen, "110010000101", R.id.delink, MPIN);
        awaitDialog("Session Expired! Please LOGIN again");
        assertNull(linkStatus("110010000101"));
    }

    @Test
    public void showsTheDelinkedAccountsByScheme() throws Exception {
        OperativeAcLink screen = openLinkScreen();
        View button = screen.findViewById(R.id.delinkaccview);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        ViewDelinkAc delinked = awaitStarted(screen, ViewDelinkAc.class);
        // The term deposit account is not among the link screen's rows; it is listed only here.
        assertEquals(Arrays.asList("TERM DEPOSIT", "110040000104"), rows(delinked));
    }

    @Test
    public void refreshFetchesTheAccountsTheBankHoldsNow() throws Exception {
        AppConfig.setOperativeAccounts(login(MPIN));
        BobMySetup setup = Robolectric.buildActivity(BobMySetup.class).setup().get();
        setup.findViewById(R.id.refreshAccounts).performClick();
        final SyncAccountList screen = awaitStarted(setup, SyncAccountList.class);
        // The first row yields an empty string, and the three accounts cached at login follow it.
        assertEquals(Arrays.asList("", "110010000101", "110020000102", "110030000103"), rows(screen));

        // an account opened at a branch after the login
        JSONObject opened = new JSONObject();
        opened.put("CUST_ID", "100200300");
        opened.put("AC_NO", "110010000106");
        opened.put("AC_TYPE", "SBA");
        server.list("accounts").add(opened);
        screen.findViewById(R.id.refreshAcc).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(screen).contains("110010000106");
            }
        });
        // The three accounts from the login plus the one added give 4, so the refresh also
        // replaces the accounts AppConfig holds.
        assertEquals(4, ((JSONArray) ((JSONObject) AppConfig.getOperativeAccounts()).get("FRMAC")).size());
    }
}
