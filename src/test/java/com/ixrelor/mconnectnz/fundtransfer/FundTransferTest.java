/*
 * Drives the within-bank and NEFT transfer screens under Robolectric against the test server
 * inherited from TransferTest, then reads that server's balances, movements and favourites to see
 * what each flow changed. Each test calls start() or home() first, fills a form through the type,
 * pickAccount and pickBeneficiary helpers, and clicks proceed. It then takes the confirmation
 * intent with nextStarted and ends with confirm and receipt. Any change to server data or
 * AppConfig has to happen before the screen that reads it is built or called. OWN starts at
 * 25400.50, the figure every balance assertion subtracts from.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FundTransferTest extends TransferTest {

    /**
     * Payee account typed into the within-bank form. Its balance goes to 3600.00 after a 400
     * transfer, so the server holds 3200.00 for it beforehand.
     */
    private static final String RAVI = "1100100002000401";

    /** Up to the confirmation: from account, a typed account, amount and remarks. */
    private BobWithinBank withinBank(String amount) throws Exception {
        // A null nick name skips the favourite step entirely.
        return withinBank(amount, null);
    }

    /** The same, saved as a favourite under the nick name when one is given. */
    private BobWithinBank withinBank(String amount, String nick) throws Exception {
        // setup() takes the activity through create, start and resume, so its views and first
        // loads are ready before typing.
        BobWithinBank screen = Robolectric.buildActivity(BobWithinBank.class).setup().get();
        pickAccount(screen, OWN);
        type(screen, R.id.ouraccNum, RAVI);
        // Waits until the lookup on the typed account fills accName, so the form holds a checked
        // payee before amount and remarks are entered.
        awaitText(screen, R.id.accName, "RAVI KUMAR");
        type(screen, R.id.amount, amount);
        type(screen, R.id.remarks, "Rent Dec");
        if (nick != null) {
            // The click on favLayout brings up the nick name field, so nickName is typed only
            // after it.
            screen.findViewById(R.id.favLayout).performClick();
            type(screen, R.id.nickName, nick);
        }
        // On valid input proceed starts the confirmation activity, which callers collect with
        // nextStarted; on invalid input a dialog appears instead.
        screen.findViewById(R.id.proceed).performClick();
        return screen;
    }

    @Test
    public void withinBankTransferMovesTheMoney() throws Exception {
        start();
        BobWithinBank screen = withinBank("400");
        // The available balance is shown with a thousands separator and three decimals: 25400.50
        // appears as NZD 25,400.500.
        assertEquals("NZD 25,400.500", text(screen, R.id.avlbalance));
        Intent confirmIntent = nextStarted(screen);
        // The form fills confirmationDetails before confirming, and row 2 holds the looked-up
        // payee name.
        assertEquals("RAVI KUMAR", AppConfig.confirmationDetails.get(2).get("DESC"));
        FundTrfConfirmation confirmation = confirm(confirmIntent, MPIN);
        String id = receipt(screen, confirmIntent, confirmation);

        // 25400.50 less 400 leaves 25000.50, and the payee's 3200.00 becomes 3600.00.
        assertEquals("25000.50", balance(OWN));
        assertEquals("3600.00", balance(RAVI));
        JSONObject move = lastMove(OWN);
        assertEquals("DR", move.get("TRAN_TYPE"));
        assertEquals("400.00", move.get("TRAN_AMOUNT"));
        // receipt returns the transaction id, which the server gives a TXN prefix.
        assertTrue(id.startsWith("TXN"));
    }

    @Test
    public void anAmountOverTheBalanceOrAnUnknownAccountIsStopped() throws Exception {
        start();
        // One cent above the 25400.50 balance, so the balance check has to compare to the cent.
        BobWithinBank screen = withinBank("25400.51");
        awaitDialog("Insufficient balance");
        // A failed balance check starts no confirmation.
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
        clickOk();
        // Retyping the account on the same screen triggers a new lookup, and an account the server
        // lacks gives the invalid-account dialog.
        type(screen, R.id.ouraccNum, "1100999900000001");
        awaitDialog("Invalid Account Number");
        clickOk();
        // an overdrawn account covers no amount
        for (Object o : server.list("accounts")) {
            // Sets a negative balance straight in the server's account list; a fresh screen is
            // built after this so it reads the new balance on load.
            if (OWN.equals(((JSONObject) o).get("AC_NO"))) ((JSONObject) o).put("AVL_BAL", "-500.00");
        }
        screen = withinBank("100");
        // The sign is kept in the formatted balance.
        assertEquals("NZD -500.000", text(screen, R.id.avlbalance));
        awaitDialog("Insufficient balance");
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());
    }

    @Test
    public void aFavouriteNickNameInUseIsOverwrittenOnlyWhenTheUserSaysYes() throws Exception {
        start();
        // Seeds a favourite named RENT for the same customer, so saving the new transfer under
        // RENT runs into the duplicate check. Its DB joins from account, payee account, name,
        // amount and remarks with @@@.
        JSONObject old = new JSONObject();
        old.put("CUST_ID", AppConfig.customerId);
        old.put("NN", "RENT");
        old.put("DB", "110020000102@@@" + RAVI + "@@@RAVI KUMAR@@@300@@@Rent Nov");
        // Clearing first leaves only the seeded entry, so the size check afterwards shows an
        // overwrite rather than an addition.
        server.list("favourites").clear();
        server.list("favourites").add(old);
        BobWithinBank screen = withinBank("400", "RENT");
        awaitDialog("A favourite with this nick name exists. Do you want to overwrite it?");
        // Accepting the overwrite lets the flow go on to the confirmation.
        clickOk();
        Intent confirmIntent = nextStarted(screen);
        receipt(screen, confirmIntent, confirm(confirmIntent, MPIN));

        // Still one entry, so the old favourite was replaced, not added beside.
        assertEquals(1, server.list("favourites").size());
        JSONObject saved = (JSONObject) server.list("favourites").get(0);
        // SC is the service code stored with the favourite, and DB now carries the new amount 400
        // and the new remarks.
        assertEquals("TPACQTRF", saved.get("SC"));
        assertEquals(OWN + "@@@" + RAVI + "@@@RAVI KUMAR@@@400@@@Rent Dec", saved.get("DB"));
    }

    @Test
    public void aWrongMpinIsRefusedAndAnEditKeepsTheForm() throws Exception {
        start();
        BobWithinBank screen = withinBank("400");
        Intent confirmIntent = nextStarted(screen);
        // A wrong mPIN leaves the confirmation open with a dialog, and nothing is debited.
        FundTrfConfirmation confirmation = confirm(confirmIntent, "9999");
        awaitDialog("Invalid mPIN. Please try again.");
        assertEquals("25400.50", balance(OWN));
        assertTrue(!confirmation.isFinishing());

        // The edit button ends the confirmation with RESULT_CANCELED. Feeding that result back to
        // the form keeps the form open and empties confirmationDetails.
        confirmation.findViewById(R.id.edit).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirmation).getResultCode());
        shadowOf(screen).receiveResult(confirmIntent, Activity.RESULT_CANCELED, null);
        assertTrue(!screen.isFinishing());
        assertEquals(0, AppConfig.confirmationDetails.size());
    }

    @Test
    public void anEndedSessionSendsTheUserBackToTheStart() throws Exception {
        start();
        BobWithinBank screen = withinBank("400");
        Intent confirmIntent = nextStarted(screen);
        // A cookie value the server does not know makes the transfer call answer with session
        // expiry, and the balance stays at 25400.50.
        AppConfig.sessionCookie = "ended";
        confirm(confirmIntent, MPIN);
        awaitDialog("Session Expired! Please LOGIN again");
        assertEquals("25400.50", balance(OWN));
    }

    /** Types the other bank's account number twice and leaves the field, which looks up its bank. */
    private static void typeAccount(Activity screen, String number) {
        // The number goes into both fields, and moving focus from the confirmation field to amount
        // is what starts the bank lookup, so both requestFocus calls are needed in this order.
        type(screen, R.id.benefaccnum, number);
        type(screen, R.id.confirmaccNumEdit, number);
        screen.findViewById(R.id.confirmaccNumEdit).requestFocus();
        screen.findViewById(R.id.amount).requestFocus();
    }

    /** NEFT open at any hour, so the tests do not depend on the clock. */
    private void neftOpen(String days, String open, String close) {
        // The seed holds the NEFT window the server reports. Every day from 00:00 to 24:00 is open
        // at any hour, while 00:00 to 00:00 leaves no open time.
        JSONObject neft = (JSONObject) server.seed.get("neft");
        neft.put("DAYS", days);
        neft.put("OPEN", open);
        neft.put("CLOSE", close);
    }

    @Test
    public void neftTransferToABeneficiary() throws Exception {
        start();
        // Set before the screen is built, because the screen checks the window when it opens.
        neftOpen("MON TUE WED THU FRI SAT SUN", "00:00", "24:00");
        BobNeftTrf screen = Robolectric.buildActivity(BobNeftTrf.class).setup().get();
        pickAccount(screen, OWN);
        pickBeneficiary(screen);
        // Picking the beneficiary fills bank and branch from its record.
        awaitText(screen, R.id.benefbank, "KIWI BANK");
        assertEquals("QUEEN STREET", text(screen, R.id.benefbranch));
        type(screen, R.id.amount, "1000");
        type(screen, R.id.remarks, "Bond");
        screen.findViewById(R.id.proceed).performClick();
        Intent confirmIntent = nextStarted(screen);
        String id = receipt(screen, confirmIntent, confirm(confirmIntent, MPIN));

        // 25400.50 less 1000 gives 24400.50.
        assertEquals("24400.50", balance(OWN));
        JSONObject move = lastMove(OWN);
        assertEquals("1000.00", move.get("TRAN_AMOUNT"));
        // The narration carries the beneficiary's name.
        assertTrue(((String) move.get("TRAN_NARR")).contains("JOHN SMITH"));
        assertTrue(id.startsWith("TXN"));
    }

    @Test
    public void neftChecksItsFieldsAndOffersTheNextWorkingDay() throws Exception {
        start();
        // With open equal to close there is no open time, so on opening the screen offers to
        // schedule the transfer instead.
        neftOpen("MON TUE WED THU FRI SAT SUN", "00:00", "00:00");
        BobNeftTrf screen = Robolectric.buildActivity(BobNeftTrf.class).setup().get();
        // Tomorrow is the current time plus one day (86400000 ms), formatted dd-MM-yyyy; the
        // dialog and the schedule field must both show this text.
        String tomorrow = new java.text.SimpleDateFormat("dd-MM-yyyy").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        awaitDialog("NEFT works 00:00 to 00:00 on working days. Schedule the transfer for " + tomorrow + "?");
        clickOk();
        assertEquals(tomorrow, text(screen, R.id.scheduleDate));

        pickAccount(screen, OWN);
        type(screen, R.id.edtbenef, "JOHN SMITH");
        // This number fails the account validation; the next one passes and its bank is looked up.
        typeAccount(screen, "0602480012345600");
        awaitDialog("Enter Valid Account Number");
        typeAccount(screen, "0201000012345600");
        awaitText(screen, R.id.benefbank, "KIWI BANK");
        type(screen, R.id.amount, "50");
        screen.findViewById(R.id.proceed).performClick();
        // The address is required for NEFT and is checked on proceed.
        awaitDialog("Please enter Address");

        type(screen, R.id.edtbenaddress, "12 QUEEN STREET");
        screen.findViewById(R.id.proceed).performClick();
        nextStarted(screen);
        // Row 8 of the confirmation details holds the scheduled date.
        assertEquals(tomorrow, AppConfig.confirmationDetails.get(8).get("DESC"));
    }

    @Test
    public void neftToABankFoundBySearchFromTheHomeTile() throws Exception {
        // No start() call here; home() reaches the home screen itself.
        neftOpen("MON TUE WED THU FRI SAT SUN", "00:00", "24:00");
        BobHomeClassic home = home();
        // The layoutMenu2 tile opens the fund transfer menu, whose otherBankLayout2 row opens
        // NEFT.
        home.findViewById(R.id.layoutMenu2).performClick();
        BobFundTransfer menu = awaitStarted(home, BobFundTransfer.class);
        menu.findViewById(R.id.otherBankLayout2).performClick();
        BobNeftTrf neft = awaitStarted(menu, BobNeftTrf.class);
        pickAccount(neft, OWN);
        type(neft, R.id.edtbenef, "JOHN SMITH");
        type(neft, R.id.benefaccnum, "0201000012345600");
        type(neft, R.id.confirmaccNumEdit, "0201000012345600");
        // searchBank only starts the bank list intent; the test builds that activity from the
        // intent and hands its result back by hand.
        neft.findViewById(R.id.searchBank).performClick();
        Intent search = nextStarted(neft);
        final BobBenefBankList banks = Robolectric.buildActivity(BobBenefBankList.class, search).setup().get();
        // Waits until the city adapter has loaded its three entries, so the searches run against
        // loaded data.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((AutoCompleteTextView) banks.findViewById(R.id.city)).getAdapter().getCount() == 3;
            }
        });
        // A search with no match gives the not-available dialog; "kiw" then matches exactly one
        // bank.
        type(banks, R.id.search, "xyz");
        awaitDialog("Account Details not available.");
        clickOk();
        type(banks, R.id.search, "kiw");
        final ListView rows = banks.findViewById(android.R.id.list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 1;
            }
        });
        // populateItems lays out the list rows so getChildAt(0) returns a view to click.
        shadowOf(rows).populateItems();
        rows.getChildAt(0).performClick();
        // Tapping a row finishes the list with a result intent, which fills bank name and IFSC on
        // the NEFT form once received.
        assertTrue(banks.isFinishing());
        shadowOf(neft).receiveResult(search, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("KIWI BANK", text(neft, R.id.benefbank));
        assertEquals("KIWINZ2A", text(neft, R.id.ifsc));

        type(neft, R.id.edtbenaddress, "12 QUEEN STREET");
        type(neft, R.id.amount, "50");
        type(neft, R.id.remarks, "Gift");
        neft.findViewById(R.id.favLayout).performClick();
        type(neft, R.id.nickName, "GIFT");
        neft.findViewById(R.id.proceed).performClick();
        Intent confirmIntent = nextStarted(neft);
        // Row 6 of the confirmation details holds the bank name.
        assertEquals("KIWI BANK", AppConfig.confirmationDetails.get(6).get("DESC"));
        receipt(neft, confirmIntent, confirm(confirmIntent, MPIN));
        // 25400.50 less 50 gives 25350.50.
        assertEquals("25350.50", balance(OWN));
        assertEquals("0201000012345600", lastMove(OWN).get("TO_AC"));

        // the favourite saved without a branch opens filled, with the balance of its account
        String saved = (String) ((JSONObject) server.list("favourites").get(1)).get("DB");
        assertTrue(saved.endsWith("@@@KIWI BANK@@@50@@@"));
        // A DB extra opens the form prefilled from the saved string, including looking up the
        // account's balance.
        BobNeftTrf again = Robolectric.buildActivity(BobNeftTrf.class, new Intent().putExtra("DB", saved)).setup().get();
        awaitText(again, R.id.avlbalance, "NZD 25,350.500");
        assertEquals("KIWI BANK", text(again, R.id.benefbank));

        // saved data with fewer fields than the form: the screen says it cannot go on
        Robolectric.buildActivity(BobNeftTrf.class, new Intent().putExtra("DB", OWN)).setup();
        awaitDialog("Error! cannot proceed");
    }
}
