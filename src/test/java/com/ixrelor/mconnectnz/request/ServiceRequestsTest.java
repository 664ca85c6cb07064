/*
 * Covers the service request screens (cheque book, Aadhaar seeding, internet banking registration
 * and password reset, and the email update) plus the request menu's rows, under Robolectric
 * against ServerTest's test server. open() logs in, caches what the login would cache in AppConfig
 * and builds the screen into the shared screen field. The helpers type, text, awaitText and
 * proceed all act on that field, so a test that moves to another screen must reassign it. Simple
 * requests send straight after the mPIN and show a result dialog, while registration, reset and
 * email go through a FundTrfConfirmation screen driven by confirm.
 */
package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobCardHotlistingList;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServerTest;
import com.ixrelor.mconnectnz.fundtransfer.FundTrfConfirmation;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ServiceRequestsTest extends ServerTest {

    /**
     * The account number picked in most tests; pick finds it only if it is among the spinner's
     * rows.
     */
    private static final String SAVINGS = "110010000101";
    /**
     * The branch notice that registration and reset show before their confirmation; the double
     * space is part of the expected text.
     */
    private static final String BRANCH_NOTE = "The Sign-on and Transaction Passwords for Internet Banking will be delivered to your Base Branch  - AUCKLAND";

    /**
     * The screen the helpers act on; tests reassign it when they move to a screen they build
     * themselves.
     */
    private Activity screen;

    /** Logs in, caches the operative accounts (FRMAC) as the login does, and opens the screen. */
    private <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        JSONObject login = login(MPIN);
        // These are set before setup(), which runs onCreate, so the screen finds the accounts and
        // the customer name when it first loads.
        AppConfig.setOperativeAccounts(login);
        AppConfig.customerName = (String) ((JSONObject) login.get("USERDATA")).get("customerName");
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        screen = activity;
        return activity;
    }

    private <T extends Activity> T open(Class<T> type) throws Exception {
        return open(type, null);
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void awaitText(final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the field shows the text, for fields that are filled after a server
                // reply.
                return text.equals(text(id));
            }
        });
    }

    private void proceed() {
        screen.findViewById(R.id.proceed).performClick();
    }

    /** Picks the text from the list of the spinner as the user does. */
    static void pick(Activity screen, int id, String text) {
        AutoCompleteTextView spinner = (AutoCompleteTextView) screen.findViewById(id);
        // Every matching row is picked, because the loop does not stop at the first match; a text
        // not in the list leaves the spinner unchanged and calls nothing.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(spinner.getAdapter().getItem(i))) {
                spinner.setText(text);
                // The listener gets null for both the parent and the view, and the position as the
                // id, so this works only where the screen's handler uses no more than the
                // position.
                spinner.getOnItemClickListener().onItemClick(null, null, i, i);
            }
        }
    }

    /** Types the MPIN into the shared MPIN dialog; the fourth digit sends the request. */
    static void enterMpin(String mpin) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mpin)).setText(mpin);
    }

    static void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets whatever the OK button posts run before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Confirms with the MPIN the request the screen started, waits for the message, clicks its OK
     * and hands the result back to the screen.
     */
    static void confirm(Activity screen, String message) throws Exception {
        final ShadowActivity shadow = shadowOf(screen);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the request queued, so the get below can take it together with its
                // intent.
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        // The confirmation is built from the very intent the screen sent, so it shows what the
        // screen collected.
        FundTrfConfirmation confirmation = Robolectric.buildActivity(FundTrfConfirmation.class, intent).setup().get();
        confirmation.findViewById(R.id.proceed).performClick();
        enterMpin(MPIN);
        awaitDialog(message);
        clickOk();
        assertEquals(Activity.RESULT_OK, shadowOf(confirmation).getResultCode());
        // Robolectric does not pass results between separately built activities, so the RESULT_OK
        // is handed back here, and the screen finishes on it.
        shadow.receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(true, screen.isFinishing());
    }

    /** The message of the request's result dialog, once it shows. */
    static String awaitResult() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the result layout with its message view, rather than the MPIN dialog
                // that comes before it.
                return ShadowDialog.getLatestDialog().findViewById(R.id.lblmessage) != null;
            }
        });
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.lblmessage)).getText().toString();
    }

    private JSONObject lastRequest() {
        // Valid only after the server has stored at least one request; on an empty list the index
        // would be -1.
        return (JSONObject) server.list("serviceRequests").get(server.list("serviceRequests").size() - 1);
    }

    @Test
    public void ordersAChequeBook() throws Exception {
        open(BobChequeBookRequest.class);
        pick(screen, R.id.fromaccntSpinner, "110020000102");
        proceed();
        enterMpin(MPIN);
        assertEquals("Your cheque book request is registered.", awaitResult());
        Dialog result = ShadowDialog.getLatestDialog();
        // The first request the server registers gets SR100001, the same reference the later tests
        // expect.
        assertEquals("SR100001", ((TextView) result.findViewById(R.id.txtrefno)).getText().toString());
        assertEquals("CHQBKREQ", lastRequest().get("SERVICE_CODE"));
        assertEquals("110020000102", lastRequest().get("ACNT_NUMBER"));
        result.findViewById(R.id.close).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void aChequeBookNeedsAnAccountAndTheRightMpin() throws Exception {
        open(BobChequeBookRequest.class);
        // Proceeding with no account picked stops before the MPIN dialog appears.
        proceed();
        awaitDialog("Please select Account Number");
        pick(screen, R.id.fromaccntSpinner, SAVINGS);
        proceed();
        enterMpin("9999");
        awaitDialog("Invalid mPIN. Please try again.");
        // After a good login, replacing the cookie makes the next request fail with the expiry
        // message; none of the three attempts stores a request.
        AppConfig.sessionCookie = "ended";
        proceed();
        enterMpin(MPIN);
        awaitDialog("Session Expired! Please LOGIN again");
        assertEquals(0, server.list("serviceRequests").size());
    }

    @Test
    public void seedsAnAadhaarNumber() throws Exception {
        open(BobAadhaarSeed.class);
        pick(screen, R.id.accountSpinner, SAVINGS);
        type(R.id.aadhaarno, "123456789012");
        type(R.id.confaadhaarno, "123456789012");
        proceed();
        enterMpin(MPIN);
        assertEquals("Your Aadhaar seeding request is registered.", awaitResult());
        assertEquals("AADHAR", lastRequest().get("SERVICE_CODE"));
        assertEquals("123456789012", lastRequest().get("AADHAR_NUMBER"));
    }

    @Test
    public void theTwoAadhaarNumbersMustBeWholeAndAlike() throws Exception {
        open(BobAadhaarSeed.class);
        pick(screen, R.id.accountSpinner, SAVINGS);
        // A short number is refused with its own message even while the confirmation is empty; two
        // twelve-digit numbers that differ then get another message.
        type(R.id.aadhaarno, "1234567");
        proceed();
        awaitDialog("Please enter a valid Aadhaar Number");
        type(R.id.aadhaarno, "123456789012");
        type(R.id.confaadhaarno, "123456789013");
        proceed();
        awaitDialog("Invalid Aadhaar Number");
        assertEquals(0, server.list("serviceRequests").size());
    }

    @Test
    public void registersForInternetBanking() throws Exception {
        open(BobInternetBankingRegistration.class);
        pick(screen, R.id.AccountSpinner, SAVINGS);
        // Picking the account makes the screen fetch the customer's details, so the test waits for
        // the customer id before reading the branch, type and email fields.
        awaitText(R.id.cbsCustomerID, "100200300");
        assertEquals("AUCKLAND (0101)", text(R.id.brach));
        assertEquals("R- Retail", text(R.id.customerTypeSpinner));
        assertEquals("anita@mail.example", text(R.id.emailID));
        type(R.id.choice1, "anita01");
        type(R.id.choice2, "anita02");
        type(R.id.choice3, "anita03");
        pick(screen, R.id.profileTypeSpinner, "View Only");
        proceed();
        // The branch notice shows first; only its OK leads to the confirmation screen that confirm
        // waits for.
        awaitDialog(BRANCH_NOTE);
        clickOk();
        confirm(screen, "Your internet banking registration request is registered. Reference number SR100001.");
        assertEquals("INETREGREQ", lastRequest().get("SERVICE_CODE"));
        assertEquals("anita01", lastRequest().get("PREF_USER_ID1"));
        // View Only is expected to be stored as V, and CUST_CITY as AKL.
        assertEquals("V", lastRequest().get("PROFILE_TYPE"));
        assertEquals("AKL", lastRequest().get("CUST_CITY"));
    }

    @Test
    public void theUserIdChoicesMustBeLongAndDifferent() throws Exception {
        open(BobInternetBankingRegistration.class);
        proceed();
        awaitDialog("Please select account number");
        pick(screen, R.id.AccountSpinner, SAVINGS);
        awaitText(R.id.cbsCustomerID, "100200300");
        type(R.id.choice1, "anita");
        proceed();
        awaitDialog("Please enter choice 1 minimum of 6 characters");
        type(R.id.choice1, "anita01");
        // The choices differ only in case and are still refused, so the check ignores case.
        type(R.id.choice2, "ANITA01");
        type(R.id.choice3, "anita03");
        proceed();
        awaitDialog("No 2 choices should be of same");
    }

    @Test
    public void resetsTheInternetBankingPassword() throws Exception {
        open(BobInternetBankingResetPassword.class);
        proceed();
        awaitDialog("Please select account number");
        pick(screen, R.id.AccountSpinner, "110020000102");
        awaitText(R.id.customerName, "Anita Sharma");
        assertEquals("AUCKLAND (0101)", text(R.id.brach));
        pick(screen, R.id.passwordTypeSpinner, "Transaction password");
        // Picking the account again clears the password type, so the type is chosen anew below.
        pick(screen, R.id.AccountSpinner, "110020000102");
        assertEquals("", text(R.id.passwordTypeSpinner));
        awaitText(R.id.customerName, "Anita Sharma");
        proceed();
        awaitDialog("Please select password type");
        pick(screen, R.id.passwordTypeSpinner, "Both");
        proceed();
        awaitDialog("Please select reason for password reset");
        pick(screen, R.id.resetReasonSpinner, "Forgot Password");
        proceed();
        awaitDialog(BRANCH_NOTE);
        clickOk();
        confirm(screen, "Your internet banking password reset request is registered. Reference number SR100001.");
        assertEquals("INETPWRST", lastRequest().get("SERVICE_CODE"));
        // Both is expected to be stored as B, and Forgot Password as FOR.
        assertEquals("B", lastRequest().get("PASSWORD_TYPE"));
        assertEquals("FOR", lastRequest().get("RESET_REASON"));
    }

    @Test
    public void theMenuRowsOpenTheirScreens() throws Exception {
        open(BobRequest.class);
        // requestLayout6 is left out here because its click first fetches customer details; the
        // tests below cover it.
        Object[][] rows = {{R.id.requestLayout1, BobChequeBookRequest.class}, {R.id.requestLayout2, BobStatusInquiryCheque.class},
            {R.id.requestLayout3, BobStopCheque.class}, {R.id.requestLayout4, BobAadhaarSeed.class}, {R.id.requestLayout5, BobReqStmt.class},
            {R.id.requestLayout7, BobCardHotlistingList.class}, {R.id.requestLayout8, BobFdRdInfoList.class},
            {R.id.requestLayout9, BobDebitCardRequest.class}, {R.id.requestLayout10, BobInternetBankingRegistration.class},
            {R.id.requestLayout11, BobInternetBankingResetPassword.class}, {R.id.requestLayout18, BobSetEmail.class}};
        for (Object[] row : rows) {
            screen.findViewById((Integer) row[0]).performClick();
            // Each click's intent is taken off the queue, so every row is checked against its own
            // screen.
            assertEquals(((Class) row[1]).getName(), DepositsTest.awaitStarted(screen).getComponent().getClassName());
        }
    }

    @Test
    public void theInterestCertificateOpensWithTheFinancialYears() throws Exception {
        open(BobRequest.class);
        screen.findViewById(R.id.requestLayout6).performClick();
        Intent intent = DepositsTest.awaitStarted(screen);
        // The row stores the customer details in AppConfig before starting the certificate screen;
        // this fixture has six accounts.
        assertEquals(6, ((JSONArray) ((JSONObject) AppConfig.getCustomerDetails()).get("ACCOUNTS")).size());
        screen = Robolectric.buildActivity(BobIntCertificate.class, intent).setup().get();
        // Expects three financial years, each two four-digit years joined by a dash, separated by
        // pipes.
        assertTrue(text(R.id.txtfinyear).matches("\\d{4}-\\d{4}(\\|\\d{4}-\\d{4}){2}"));
    }

    @Test
    public void anEndedSessionStopsTheMenusRequests() throws Exception {
        open(BobRequest.class);
        AppConfig.sessionCookie = "ended";
        screen.findViewById(R.id.requestLayout6).performClick();
        awaitDialog("Session Expired! Please LOGIN again");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void updatesTheEmailAddress() throws Exception {
        open(BobRequest.class);
        screen.findViewById(R.id.requestLayout18).performClick();
        // screen now points at the email screen, so the helpers below act on it.
        screen = Robolectric.buildActivity(BobSetEmail.class, DepositsTest.awaitStarted(screen)).setup().get();
        assertEquals("anita@mail.example", text(R.id.existingemailID));
        assertEquals("Anita Sharma", text(R.id.customerName));
        type(R.id.newemailID, "anita.sharma@mail");
        proceed();
        // Both the malformed address and the unchanged one are refused before any request is sent.
        awaitDialog("Please enter valid Email ID");
        type(R.id.newemailID, "anita@mail.example");
        proceed();
        awaitDialog("Old email id and new email id cannot be same");
        type(R.id.newemailID, "anita.sharma@mail.example");
        proceed();
        confirm(screen, "Your email ID is updated. Reference number SR100001.");
        // The stored email is read back from the server by customer id, not from the screen.
        assertEquals("anita.sharma@mail.example", fetch("getCustEMailID", "CUST_ID", "100200300").get("EMAIL_ID"));
    }
}
