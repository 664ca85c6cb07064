/*
 * Drives the add-beneficiary flow end to end against the bank server. open builds the beneficiary
 * list, taps one of its add buttons and builds the add screen from the intent it started, and the
 * tests then type into the fields. confirm builds the confirmation screen that the add screen
 * started for a result, checks its rows, proceeds with the MPIN and hands the result code back.
 * Each flow is then checked against the lists the server returns through listed.
 */
package com.ixrelor.mconnectnz.beneficiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrelor.mconnectnz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BeneficiaryAddTest extends BeneficiaryTest {

    /** Opens the add screen from the beneficiary list's button. */
    private BeneficiaryAdd open(int button) {
        BeneficiaryList list = Robolectric.buildActivity(BeneficiaryList.class).setup().get();
        list.findViewById(button).performClick();
        // Each start is logged in the list of starts for a result as well, so that entry is
        // consumed here and only the plain start builds the add screen.
        shadowOf(list).getNextStartedActivityForResult();
        return Robolectric.buildActivity(BeneficiaryAdd.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Proceeds on the confirmation the add screen opened, with the MPIN, and hands its result back. */
    private BeneficiaryAddConfirmation confirm(BeneficiaryAdd add, String rows, String message) throws Exception {
        // Taking the entry with get consumes it, so a second confirm on the same add screen needs
        // a new start.
        ShadowActivity.IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
        final BeneficiaryAddConfirmation confirmation = Robolectric.buildActivity(BeneficiaryAddConfirmation.class, started.intent).setup().get();
        assertEquals(rows, rows(confirmation, R.id.lblkey, R.id.lbldesc));
        confirmation.findViewById(R.id.proceed).performClick();
        enterMpin(MPIN);
        awaitDialog(message);
        pressOk();
        assertTrue(confirmation.isFinishing());
        // Feeds the confirmation's result code into the add screen's onActivityResult; the first
        // test then expects the add screen to be finishing.
        shadowOf(add).receiveResult(started.intent, shadowOf(confirmation).getResultCode(), null);
        return confirmation;
    }

    @Test
    public void addsAWithinBankAndAnOtherBankBeneficiaryThroughConfirmationAndMpin() throws Exception {
        final BeneficiaryAdd add = open(R.id.thirdParty);
        assertEquals("THIRD PARTY WITHIN BANK", ((TextView) add.findViewById(R.id.title)).getText().toString());
        type(add, R.id.nickName, "MEERA");
        type(add, R.id.benefName, "MEERA PATEL");
        // the sixteenth digit checks the account at the bank, which fills in its holder
        type(add, R.id.ouraccNum, "1100200002000502");
        // No proceed tap is needed here: once the account is checked, the add screen starts the
        // confirmation by itself, and peeking leaves that entry for confirm to take.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(add).peekNextStartedActivityForResult() != null;
            }
        });
        assertEquals("MEERA PATEL", ((TextView) add.findViewById(R.id.ouraccName)).getText().toString());
        confirm(add, "Nick Name|MEERA, Beneficiary Name|MEERA PATEL, Account Number|1100200002000502, ", "Beneficiary added successfully.");
        assertTrue(add.isFinishing());
        // RAVI is seeded in the server, and the new row follows it in the third-party list.
        assertEquals("RAVI@@@1 MEERA@@@6", listed("getTPBeneficiary", "BENEFICIARY_LIST", "BENEFICIARY_ID"));

        // The other-bank form needs the account typed twice and an address, and its confirmation
        // starts only on proceed.
        BeneficiaryAdd neft = open(R.id.neftimpsP2a);
        type(neft, R.id.nickName, "BROTHER");
        type(neft, R.id.benefName, "AMIT SHARMA");
        type(neft, R.id.accNum, "0301000099887700");
        type(neft, R.id.confirmaccNumEdit, "0301000099887700");
        type(neft, R.id.edtbenaddress, "5 HIGH STREET");
        type(neft, R.id.edtbenaddress1, "WELLINGTON");
        neft.findViewById(R.id.proceed).performClick();
        confirm(neft, "Nick Name|BROTHER, Beneficiary Name|AMIT SHARMA, Account Number|0301000099887700, Address|5 HIGH STREET, "
                + "Address|WELLINGTON, Bank Name|, Branch Name|, ", "Beneficiary added successfully.");
        assertEquals("LANDLORD@@@2 BROTHER@@@7", listed("getNeftBeneficiary", "BENEFICIARY_LIST", "BENEFICIARY_ID"));
        // The names show the new row holds the typed beneficiary name next to the seeded JOHN
        // SMITH.
        assertEquals("JOHN SMITH AMIT SHARMA", listed("getNeftBeneficiary", "BENEFICIARY_LIST", "BENEFICIARY_NAME"));
    }

    @Test
    public void checksTheFieldsAndTheMpin() throws Exception {
        BeneficiaryAdd neft = open(R.id.neftimpsP2a);
        type(neft, R.id.accNum, "0301000099887700");
        // The confirm field differs in its last two digits, which stops the form before any
        // address check.
        type(neft, R.id.confirmaccNumEdit, "0301000099887711");
        neft.findViewById(R.id.proceed).performClick();
        awaitDialog("Account Number and Confirm Account Number need to be same");
        type(neft, R.id.confirmaccNumEdit, "0301000099887700");
        neft.findViewById(R.id.proceed).performClick();
        // With the two numbers equal, the missing address is the next check to fail.
        awaitDialog("Please enter Address");
        // Neither refusal started a confirmation.
        assertEquals(null, shadowOf(neft).getNextStartedActivityForResult());

        BeneficiaryAdd add = open(R.id.thirdParty);
        type(add, R.id.nickName, "NOBODY");
        // an account checked at the bank, then changed to one the bank does not know
        type(add, R.id.ouraccNum, "1100200002000502");
        // get consumes the confirmation start that the valid account triggered, so it is not taken
        // for a later one.
        await(() -> shadowOf(add).getNextStartedActivityForResult() != null);
        type(add, R.id.ouraccNum, "9999999999999999");
        awaitDialog("Invalid Account Number");
        // After the unknown account the screen has no account selected, so proceed refuses.
        add.findViewById(R.id.proceed).performClick();
        awaitDialog("Please select Account Number");

        // The same other-bank screen is reused with its account numbers kept, and one address line
        // is enough to pass.
        type(neft, R.id.nickName, "BROTHER");
        type(neft, R.id.edtbenaddress, "5 HIGH STREET");
        neft.findViewById(R.id.proceed).performClick();
        BeneficiaryAddConfirmation confirmation = Robolectric.buildActivity(BeneficiaryAddConfirmation.class,
                shadowOf(neft).getNextStartedActivityForResult().intent).setup().get();
        confirmation.findViewById(R.id.proceed).performClick();
        // A wrong MPIN keeps the confirmation open and leaves the server's list as seeded.
        enterMpin("9999");
        awaitDialog("Invalid mPIN. Please try again.");
        assertFalse(confirmation.isFinishing());
        assertEquals("LANDLORD@@@2", listed("getNeftBeneficiary", "BENEFICIARY_LIST", "BENEFICIARY_ID"));
    }
}
