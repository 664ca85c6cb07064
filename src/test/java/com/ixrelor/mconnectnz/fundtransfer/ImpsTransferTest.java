/*
 * Covers the IMPS screens for paying to a mobile number with MMID (P2P), to a merchant (P2M) and
 * to an Aadhaar number (P2U). Each flow runs from the form through pay, which confirms and returns
 * an id that the movement records as SRN. Balances and movements are then read from the test
 * server. Favourites are opened by passing an @@@-joined DB string in the intent, and the fields
 * filled from it must be locked. Each test starts from the 25400.50 balance on OWN.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import java.util.Arrays;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpsTransferTest extends TransferTest {

    /** Fills the mobile and MMID form (P2P, P2M) up to the bank the MMID names. */
    private static void mobileAndMmid(Activity screen, String mobile, String mmid, String bank) throws Exception {
        pickAccount(screen, OWN);
        type(screen, R.id.mobileNo, mobile);
        type(screen, R.id.mmid, mmid);
        // Typing the MMID makes the screen look up its bank, and waiting for the bank name keeps
        // the next steps from running ahead of that lookup.
        awaitText(screen, R.id.bankname, bank);
    }

    @Test
    public void impsToAMobileAndMmid() throws Exception {
        start();
        BobImpsP2P screen = Robolectric.buildActivity(BobImpsP2P.class).setup().get();
        // 250 from 25400.50 leaves the 25150.50 checked below.
        mobileAndMmid(screen, "9876543210", "9014123", "Indus Savings Bank");
        type(screen, R.id.amount, "250");
        type(screen, R.id.remarks, "Gift");
        // pay takes the expected service code, and the id it returns is matched against the
        // movement's SRN.
        String id = pay(screen, "IMPSP2PQTRF");

        assertEquals("25150.50", balance(OWN));
        JSONObject move = lastMove(OWN);
        assertEquals(id, move.get("SRN"));
        assertEquals("IMPSP2PQTRF", move.get("SERVICE_CODE"));
        // For P2P the movement's TO_AC is the MMID, not the mobile number.
        assertEquals("9014123", move.get("TO_AC"));
    }

    @Test
    public void impsToAMerchantWithARequiredFieldLeftEmpty() throws Exception {
        start();
        BobImpsP2M screen = Robolectric.buildActivity(BobImpsP2M.class).setup().get();
        pickAccount(screen, OWN);
        type(screen, R.id.mobileNo, "9123456780");
        type(screen, R.id.amount, "100");
        // Proceed with the MMID empty stops on that field and starts no confirmation.
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Please enter MMID");
        clickOk();
        assertNull(shadowOf(screen).peekNextStartedActivityForResult());

        type(screen, R.id.mmid, "9037555");
        awaitText(screen, R.id.bankname, "Kaveri Co-operative Bank");
        pay(screen, "IMPSP2MQTRF");
        // 25400.50 less 100 gives 25300.50.
        assertEquals("25300.50", balance(OWN));
        assertEquals("IMPSP2MQTRF", lastMove(OWN).get("SERVICE_CODE"));
    }

    @Test
    public void aFavouriteWithoutRemarksOpensFilledAndLocked() throws Exception {
        start();
        // The DB fields here are account, mobile, MMID and amount, with empty remarks after the
        // last @@@.
        BobImpsP2P p2p = Robolectric.buildActivity(BobImpsP2P.class, new Intent().putExtra("DB", OWN + "@@@9876543210@@@9014123@@@250@@@")).setup().get();
        awaitText(p2p, R.id.avlbalance, "NZD 25,400.500");
        // A null key listener means the field cannot be edited.
        assertNull(((EditText) p2p.findViewById(R.id.mmid)).getKeyListener());
        // P2U's DB has one field fewer: account, Aadhaar number, amount and remarks.
        BobImpsP2U p2u = Robolectric.buildActivity(BobImpsP2U.class, new Intent().putExtra("DB", OWN + "@@@123456789012@@@300@@@")).setup().get();
        awaitText(p2u, R.id.avlbalance, "NZD 25,400.500");
        assertNull(((EditText) p2u.findViewById(R.id.aadharNo)).getKeyListener());
        BobImpsP2M p2m = Robolectric.buildActivity(BobImpsP2M.class, new Intent().putExtra("DB", OWN + "@@@9123456780@@@9037555@@@100@@@")).setup().get();
        awaitText(p2m, R.id.avlbalance, "NZD 25,400.500");
        assertNull(((EditText) p2m.findViewById(R.id.mmid)).getKeyListener());
        pay(p2m, "IMPSP2MQTRF");
        assertEquals("25300.50", balance(OWN));

        // saved data with fewer fields than the form: each screen says it cannot go on
        for (Class<? extends Activity> form : Arrays.asList(BobImpsP2P.class, BobImpsP2U.class, BobImpsP2M.class)) {
            // Each form reads DB during setup, so the dialog appears without a click; clickOk
            // dismisses it before the next form is built.
            Robolectric.buildActivity(form, new Intent().putExtra("DB", OWN)).setup();
            awaitDialog("Error! cannot proceed");
            clickOk();
        }
    }

    @Test
    public void impsToAnAadhaarNumber() throws Exception {
        start();
        BobImpsP2U screen = Robolectric.buildActivity(BobImpsP2U.class).setup().get();
        pickAccount(screen, OWN);
        type(screen, R.id.aadharNo, "123456789012");
        type(screen, R.id.amount, "300");
        type(screen, R.id.remarks, "Fees");
        pay(screen, "IMPSP2UQTRF");

        assertEquals("25100.50", balance(OWN));
        JSONObject move = lastMove(OWN);
        assertEquals("IMPSP2UQTRF", move.get("SERVICE_CODE"));
        assertEquals("123456789012", move.get("TO_AC"));
    }

    @Test
    public void anUnknownMmidAShortAadhaarOrTooLargeAnAmountIsStopped() throws Exception {
        start();
        BobImpsP2P p2p = Robolectric.buildActivity(BobImpsP2P.class).setup().get();
        pickAccount(p2p, OWN);
        // An MMID unknown to the server is rejected as soon as it is typed.
        type(p2p, R.id.mmid, "5555123");
        awaitDialog("Invalid MMID.");

        BobImpsP2U p2u = Robolectric.buildActivity(BobImpsP2U.class).setup().get();
        // A second account with 1500.00, so 1500.01 is one cent too much.
        pickAccount(p2u, "110030000103");
        // Eight digits are refused on proceed; the twelve-digit number typed later passes.
        type(p2u, R.id.aadharNo, "12345678");
        type(p2u, R.id.amount, "300");
        p2u.findViewById(R.id.proceed).performClick();
        awaitDialog("Please enter a valid Aadhaar Number");
        clickOk();
        type(p2u, R.id.aadharNo, "123456789012");
        type(p2u, R.id.amount, "1500.01");
        p2u.findViewById(R.id.proceed).performClick();
        awaitDialog("Insufficient balance");
        assertNull(shadowOf(p2u).peekNextStartedActivityForResult());
        // No debit happens after the refusal.
        assertEquals("1500.00", balance("110030000103"));
    }

    @Test
    public void anEndedSessionSendsTheUserBackToTheStart() throws Exception {
        start();
        BobImpsP2U screen = Robolectric.buildActivity(BobImpsP2U.class).setup().get();
        AppConfig.sessionCookie = "ended";
        // Tapping selectBenef calls the server with the ended cookie, and the OK on the expiry
        // dialog finishes the screen.
        screen.findViewById(R.id.selectBenef).performClick();
        awaitDialog("Session Expired! Please LOGIN again");
        clickOk();
        assertTrue(screen.isFinishing());
    }
}
