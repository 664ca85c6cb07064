/*
 * Pays through the transfer screens against the bank server, with help from TransferTest, and
 * checks the server's balances and last moves after each payment. Each test begins from the same
 * seeded balances, because the server is new for every test.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import static org.junit.Assert.assertEquals;

import com.ixrelor.mconnectnz.R;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Own-account transfer and IMPS to an account, from the home screen to the receipt. */
@RunWith(RobolectricTestRunner.class)
public class AccountTransfersTest extends TransferTest {

    private static final String RD = "110060000106";

    @Test
    public void ownAccountTransferToTheRecurringDepositButNotToItself() throws Exception {
        BobOwnAccnt screen = open(fundTransferMenu(), R.id.withinBankLayout1, BobOwnAccnt.class);
        pickAccount(screen, OWN);
        choose(screen, R.id.toaccntSpinner, OWN);
        type(screen, R.id.amount, "500");
        type(screen, R.id.remarks, "RD Jan");
        // The same account on both sides is refused before any payment is made.
        stoppedBy(screen, "To Account and From Account cannot be same");

        choose(screen, R.id.toaccntSpinner, RD);
        String id = pay(screen, "TRF2RD");
        // The two tests agree: OWN ends at 24900.50 after 500 here and at 25150.50 after 250 in
        // the other test, so both start from 25400.50.
        assertEquals("24900.50", balance(OWN));
        assertEquals("4100.00", balance(RD));
        JSONObject move = lastMove(OWN);
        // The SRN of the debit is the id that pay returned.
        assertEquals(id, move.get("SRN"));
        assertEquals("TRF2RD", move.get("SERVICE_CODE"));
        assertEquals("CR", lastMove(RD).get("TRAN_TYPE"));
    }

    @Test
    public void impsToAnAccountBeneficiaryOnceTheAmountIsGiven() throws Exception {
        // Added to the server before the screens open, so their beneficiary fetch can return it.
        server.list("beneficiaries").add(new JSONParser().parse("{\"CUST_ID\": \"100200300\", \"BENEFICIARY_ID\": \"SISTER@@@6\", "
                + "\"BENMASTDTL_TRANSFER_TYPE\": \"7\", \"BENEFICIARY_NAME\": \"PRIYA SHARMA\", \"BENEFICIARY_ACNT\": \"50100012345678\", "
                + "\"BENEFICIARY_IFSC\": \"HDFC0001234\", \"BANK_NAME\": \"HDFC BANK\", \"BRANCH_NAME\": \"JAIPUR\"}"));
        BobIMPSTransfer imps = open(fundTransferMenu(), R.id.otherBankLayout1, BobIMPSTransfer.class);
        BobImpsP2A screen = open(imps, R.id.otherBankLayout1, BobImpsP2A.class);
        pickAccount(screen, OWN);
        pickBeneficiary(screen);
        // The IFSC is filled in from the picked beneficiary.
        assertEquals("HDFC0001234", text(screen, R.id.ifsc));
        stoppedBy(screen, "Please enter Amount");

        type(screen, R.id.amount, "250");
        type(screen, R.id.remarks, "Books");
        String id = pay(screen, "IMPSP2AQTRF");
        assertEquals("25150.50", balance(OWN));
        JSONObject move = lastMove(OWN);
        assertEquals(id, move.get("SRN"));
        assertEquals("IMPSP2AQTRF", move.get("SERVICE_CODE"));
        // The debit names the beneficiary's account as TO_AC.
        assertEquals("50100012345678", move.get("TO_AC"));
    }
}
