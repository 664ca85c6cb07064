/*
 * Drives the account screens under Robolectric against the test server. Each test logs in, caches
 * in AppConfig what the calling screen would have fetched, builds the screen and reads its rows
 * through the list adapter. next() follows each started activity to the following screen with the
 * same intent. Some tests change the server's seed lists or the default locale partway through and
 * then check that the screens follow, so the order of steps inside a test matters.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixrelor.mconnectnz.account.AccountStatement;
import com.ixrelor.mconnectnz.account.DepositReceiptHist;
import com.ixrelor.mconnectnz.account.DepositReceiptHistDtls;
import com.ixrelor.mconnectnz.account.ParticularAccount;
import com.ixrelor.mconnectnz.account.TransactionHist;
import com.ixrelor.mconnectnz.account.TransactionHistDtls;
import com.ixrelor.mconnectnz.account.TransactionHistFilter;
import com.ixrelor.mconnectnz.common.ServerTest;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The account screens, each opened as its caller opens it, with the data the caller caches
 * fetched from the server by the caller's request.
 */
@RunWith(RobolectricTestRunner.class)
public class BobAccountTest extends ServerTest {

    /**
     * Fetches the transaction history with every filter field blank except the two fixed ones;
     * AppConfig.setTransactionHistory caches the reply.
     */
    private static JSONObject history() throws Exception {
        return fetch("getTransactionHistNew", "TXN_NUM", "0", "TABLE_NAME", "WFMAIN", "ACCOUNT_NUMBER", "", "SERVICE_CODE", "",
                "TO_DATE", "", "FROM_AMT", "", "TO_AMT", "", "STATUS", "");
    }

    /**
     * Builds a row's view straight from the adapter with no recycled view, so rows off the screen
     * can be checked as well.
     */
    private static View row(Activity screen, int position) {
        ListView list = screen.findViewById(android.R.id.list);
        return list.getAdapter().getView(position, null, list);
    }

    private static int rows(Activity screen) {
        ListView list = screen.findViewById(android.R.id.list);
        // Counts 0 until the screen has set an adapter, so an await on rows can start polling
        // before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until the screen starts the next one, and starts that with the same intent. */
    private static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        // peekNextStartedActivity only looks; the getNextStartedActivity call after it consumes
        // the intent, so a later next() waits for a new one.
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building with the captured intent gives the new screen the extras its caller passed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The accounts screen of the current test; openAccounts sets it and tab reads it.
     */
    private BobAccount screen;

    /** The accounts screen as the home tile opens it. */
    private void openAccounts() throws Exception {
        login(MPIN);
        // The customer details come from the server's seed, so edits to server.list("accounts")
        // reach the tabs the next time this runs.
        AppConfig.setCustomerDetails(fetch("get360CustDetails", "CUST_ID", AppConfig.customerId, "efields", "CUST_ID"));
        screen = Robolectric.buildActivity(BobAccount.class).setup().get();
    }

    /** The list of the tab, chosen. */
    private ListView tab(String title) throws Exception {
        TabLayout tabs = screen.findViewById(R.id.tabs);
        ViewPager pager = screen.findViewById(R.id.viewpager);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                // Idling the main looper lets the pager attach the chosen page before its view is
                // read.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(android.R.id.list);
            }
        }
        // Reached only when no tab carries the title.
        throw new AssertionError("no tab " + title);
    }

    private static String accountRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Joins account number, currency symbol and available balance with single spaces; for
        // example, the current account reads 110020000102 NZD 8,120.00.
        return text(row, R.id.accNum) + " " + text(row, R.id.avlBalanceSymb) + " " + text(row, R.id.avlBalance);
    }

    @Test
    public void j10ShowsOneSortedTabPerTypeWithItsAccounts() throws Exception {
        openAccounts();
        ListView loans = tab("LOAN");
        TabLayout tabs = screen.findViewById(R.id.tabs);
        // The tab order the screen must show, whatever order the server lists the accounts in.
        String[] titles = {"SAVINGS", "CURRENT", "OVER DRAFT", "TERM DEPOSIT", "RECURRING DEPOSIT", "LOAN"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], String.valueOf(tabs.getTabAt(i).getText()));
        }
        assertEquals(1, loans.getAdapter().getCount());
        // the loan's balance is owed: it keeps its minus sign
        assertEquals("110050000105 NZD -120,000.00", accountRow(loans, 0));
        ListView current = tab("CURRENT");
        assertEquals(1, current.getAdapter().getCount());
        assertEquals("110020000102 NZD 8,120.00", accountRow(current, 0));
        // The seed still holds 8120.00: the grouping comma in 8,120.00 exists only on the screen.
        assertEquals("8120.00", ((JSONObject) server.list("accounts").get(1)).get("AVL_BAL"));

        // an account the server sends without its type gets no tab; the other types keep theirs
        ((JSONObject) server.list("accounts").get(5)).remove("AC_TYPE");
        // Reopening fetches the customer details again, so the edited seed reaches the new screen.
        openAccounts();
        tabs = screen.findViewById(R.id.tabs);
        assertEquals(titles.length - 1, tabs.getTabCount());
        // With one tab fewer, LOAN moves from sixth place to fifth, so the type that lost its tab
        // came before LOAN.
        assertEquals("LOAN", String.valueOf(tabs.getTabAt(4).getText()));
    }

    @Test
    public void j11ShowsTheChosenAccountsDetails() throws Exception {
        openAccounts();
        ListView savings = tab("SAVINGS");
        // The click goes to the details part of the first savings row, not to the row as a whole.
        savings.getAdapter().getView(0, null, savings).findViewById(R.id.accdetailsLayout).performClick();
        ParticularAccount details = next(screen, ParticularAccount.class);
        // Six label and value rows, account number first and available balance last; the balance
        // here has no thousands separator.
        assertEquals(6, rows(details));
        assertEquals("ACCOUNT NUMBER 110010000101", text(row(details, 0), R.id.lblaccdetails) + " " + text(row(details, 0), R.id.accdetails));
        assertEquals("AVAILABLE BALANCE 25400.50", text(row(details, 5), R.id.lblaccdetails) + " " + text(row(details, 5), R.id.accdetails));
    }

    @Test
    public void j12ShowsTheMiniStatementWithDebitsAndCreditsMarked() throws Exception {
        openAccounts();
        ListView savings = tab("SAVINGS");
        // The statement part of the same row opens the mini statement instead of the details.
        savings.getAdapter().getView(0, null, savings).findViewById(R.id.accstmtLayout).performClick();
        AccountStatement statement = next(screen, AccountStatement.class);
        // the header, the graph and the account's four movements, newest first
        assertEquals(6, rows(statement));
        assertEquals("110010000101 NZD 25,400.500", text(row(statement, 0), R.id.accNum) + " " + text(row(statement, 0), R.id.avlBalance));
        // The graph row holds one bar for each typed movement, four here.
        assertEquals(4, ((android.view.ViewGroup) row(statement, 1).findViewById(R.id.graph)).getChildCount());
        View newest = row(statement, 2);
        assertEquals("Last 4 Transactions", text(newest, R.id.heading));
        // The newest movement is a debit marked DR; the oldest, at row 5, is a credit marked CR.
        assertEquals("08-12-2026 TO R KUMAR FEES NZD 1250.75 DR", text(newest, R.id.tranDate) + " " + text(newest, R.id.tranNarr)
                + " " + text(newest, R.id.tranAmount) + " " + text(newest, R.id.tranType));
        assertEquals("SALARY NOV CR", text(row(statement, 5), R.id.tranNarr) + " " + text(row(statement, 5), R.id.tranType));

        // a movement that carries no type is listed and counted, with no bar in the graph
        JSONObject untyped = new JSONObject();
        untyped.put("AC_NO", "110010000101");
        untyped.put("TRAN_AMOUNT", "15.00");
        untyped.put("TRAN_DATE", "01-11-2026");
        untyped.put("TRAN_TIME", "08:00:00");
        untyped.put("TRAN_NARR", "INTEREST ADJ");
        // The transactions list belongs to the server's seed, so the next statement fetch includes
        // this movement.
        server.list("transactions").add(untyped);
        savings.getAdapter().getView(0, null, savings).findViewById(R.id.accstmtLayout).performClick();
        statement = next(screen, AccountStatement.class);
        // Seven rows: the extra movement is listed and the heading counts five, yet the graph
        // keeps four bars.
        assertEquals(7, rows(statement));
        assertEquals(4, ((android.view.ViewGroup) row(statement, 1).findViewById(R.id.graph)).getChildCount());
        assertEquals("Last 5 Transactions", text(row(statement, 2), R.id.heading));
        // The untyped movement's type field is empty, which gives the trailing space after the
        // amount.
        assertEquals("INTEREST ADJ NZD 15.00 ", text(row(statement, 6), R.id.tranNarr) + " " + text(row(statement, 6), R.id.tranAmount)
                + " " + text(row(statement, 6), R.id.tranType));
    }

    @Test
    public void j13ListsTheHistoryOpensARowAndFiltersIt() throws Exception {
        login(MPIN);
        // The history is cached before the screen is built, as its caller would cache it.
        AppConfig.setTransactionHistory(history());
        TransactionHist screen = Robolectric.buildActivity(TransactionHist.class).setup().get();
        assertEquals(2, rows(screen));
        // The row shows service name, date, time and the amount with grouping, 1,250.75.
        assertEquals("WITHIN BANK TRANSFER 08-12-2026 14:03:55 1,250.75", text(row(screen, 0), R.id.tranType) + " "
                + text(row(screen, 0), R.id.tranDate) + " " + text(row(screen, 0), R.id.tranRRN) + " " + text(row(screen, 0), R.id.tranAmount));
        // a phone set to a language that writes a decimal comma shows the server's amount the same
        Locale phone = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // A new screen is built while the German locale is in force, so its rows are formatted
            // under it.
            assertEquals("1,250.75", text(row(Robolectric.buildActivity(TransactionHist.class).setup().get(), 0), R.id.tranAmount));
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests running in
            // German.
            Locale.setDefault(phone);
        }
        // The second row's details screen has the credit account as its fifth row.
        row(screen, 1).findViewById(R.id.trandetailsLayout).performClick();
        TransactionHistDtls details = next(screen, TransactionHistDtls.class);
        assertEquals("TRANSACTION HISTORY", text(details.findViewById(android.R.id.content), R.id.title));
        assertEquals("Credit Account 110020000102", text(row(details, 4), R.id.lblkey) + " " + text(row(details, 4), R.id.lbldesc));

        screen.findViewById(R.id.filter).performClick();
        TransactionHistFilter filter = next(screen, TransactionHistFilter.class);
        ((Spinner) filter.findViewById(R.id.service)).setSelection(1);
        ((TextView) filter.findViewById(R.id.fromDate)).setText("01-12-2026");
        // The search uses the spinner's second service and a start date; its reply arrives from
        // the server, hence the await.
        filter.findViewById(R.id.search).performClick();
        await(() -> rows(filter) == 2);
        View found = row(filter, 1);
        // Two rows match, the second being the own-account transfer of 500.00.
        assertEquals("OWN ACCOUNT TRANSFER 500.00", text(found, R.id.tranType) + " " + text(found, R.id.tranAmount));
        found.findViewById(R.id.trandetailsLayout).performClick();
        // The ninth row of that transfer's details is its reference number.
        View reference = row(next(filter, TransactionHistDtls.class), 8);
        assertEquals("Reference No TXN1003", text(reference, R.id.lblkey) + " " + text(reference, R.id.lbldesc));
    }

    @Test
    public void j14ListsTheDepositReceiptsAndOpensOne() throws Exception {
        login(MPIN);
        // The customer's deposit accounts are fetched and cached before the receipts screen is
        // built.
        AppConfig.setDepositAccounts(fetch("getDepositAcList", "CUST_ID", AppConfig.customerId, "efields", "CUST_ID"));
        DepositReceiptHist screen = Robolectric.buildActivity(DepositReceiptHist.class).setup().get();
        assertEquals(2, rows(screen));
        View rd = row(screen, 1);
        assertEquals("RD0001 110060000106 01-06-2026 RD", text(rd, R.id.refNo) + " " + text(rd, R.id.acNo) + " "
                + text(rd, R.id.acDate) + " " + text(rd, R.id.acType));
        // The second receipt is the recurring deposit; clicking the whole row opens its details.
        rd.performClick();
        DepositReceiptHistDtls details = next(screen, DepositReceiptHistDtls.class);
        assertEquals("DEPOSIT RECEIPTS", text(details.findViewById(android.R.id.content), R.id.title));
        // Row 7 of the details holds the maturity amount, 7370.00.
        assertEquals("Maturity Amount 7370.00", text(row(details, 7), R.id.lblkey) + " " + text(row(details, 7), R.id.lbldesc));
    }

    @Test
    public void anEmptyFilterResultABadDateAndAnEndedSessionShowTheirMessages() throws Exception {
        login(MPIN);
        AppConfig.setTransactionHistory(history());
        TransactionHist screen = Robolectric.buildActivity(TransactionHist.class).setup().get();
        screen.findViewById(R.id.filter).performClick();
        TransactionHistFilter filter = next(screen, TransactionHistFilter.class);
        ((TextView) filter.findViewById(R.id.fromAmount)).setText("5000");
        // An amount floor of 5000 matches no history entry, so the search finds nothing and the
        // not-found message shows.
        filter.findViewById(R.id.search).performClick();
        awaitDialog("Transaction details not found.");
        ((TextView) filter.findViewById(R.id.fromDate)).setText("1 Dec");
        // With the amount floor still set, a start date that is not in DD-MM-YYYY gets its own
        // message.
        filter.findViewById(R.id.search).performClick();
        awaitDialog("Please enter dates as DD-MM-YYYY.");

        // A cookie the server does not know makes the next search come back as an expired session.
        AppConfig.sessionCookie = "ended";
        filter.findViewById(R.id.search).performClick();
        awaitDialog("Session Expired! Please LOGIN again");
        // That reply also marks the session inactive in AppConfig.
        assertTrue(!AppConfig.sessionActive);
    }
}
