/*
 * Checks the picker that a transfer screen opens. open caches in AppConfig the beneficiaries of
 * one server method, as the transfer screen does, and starts the picker with a TYPE extra. A
 * tapped row comes back as extras of the result, the search box filters the rows, and a
 * beneficiary added through the floating menu shows once the picker resumes.
 */
package com.ixrelor.mconnectnz.beneficiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;

import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BeneficiarySelectListTest extends BeneficiaryTest {

    /** Opens the list as a transfer screen does: the beneficiaries of the type fetched, then the TYPE extra. */
    private BeneficiarySelectList open(String method, String type) throws Exception {
        AppConfig.setBeneficiaryList(send(method));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BeneficiarySelectList.class).putExtra("TYPE", type);
        return Robolectric.buildActivity(BeneficiarySelectList.class, intent).setup().get();
    }

    @Test
    public void handsThePickedBeneficiaryBackToTheTransfer() throws Exception {
        BeneficiarySelectList screen = open("getIBKBeneficiary", "NEFT");
        // A single beneficiary with its name and account as the detail, followed by a row with no
        // text in these views.
        assertEquals("LANDLORD|JOHN SMITH  0201000012345600, |, ", rows(screen, R.id.lblbenefName, R.id.lblbenefDetail));
        row(screen, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent picked = shadowOf(screen).getResultIntent();
        // Seven extras joined by spaces; ID and SL hold the two halves of the LANDLORD@@@2 id that
        // the other lists show.
        assertEquals("0201000012345600 JOHN SMITH LANDLORD 2 KIWI BANK 12 QUEEN STREET AUCKLAND", picked.getStringExtra("ACC_NUM") + " "
                + picked.getStringExtra("NAME") + " " + picked.getStringExtra("ID") + " " + picked.getStringExtra("SL") + " "
                + picked.getStringExtra("BANK") + " " + picked.getStringExtra("ADD1") + " " + picked.getStringExtra("ADD2"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSearchFiltersFromThreeLetters() throws Exception {
        BeneficiarySelectList screen = open("getAllBeneficiary", "TPARTY");
        EditText search = (EditText) screen.findViewById(R.id.search);
        screen.findViewById(R.id.imgsearch).performClick();
        search.setText("sh");
        // Two letters leave the list unfiltered at six rows.
        assertEquals(6, ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount());
        search.setText("sharma");
        // Lowercase sharma still matches MOTHER, whose name is SUNITA SHARMA, so the match ignores
        // case once three letters are typed.
        assertEquals("MOTHER, MYPHONE, HOMETV, ", rows(screen, R.id.lblbenefName));
    }

    @Test
    public void aBeneficiaryAddedFromTheListIsListedOnReturn() throws Exception {
        AppConfig.setBeneficiaryList(send("getRFIBeneficiary"));
        // The controller is kept so the picker can be paused and resumed later.
        ActivityController<BeneficiarySelectList> list = Robolectric.buildActivity(BeneficiarySelectList.class,
                new Intent(RuntimeEnvironment.getApplication(), BeneficiarySelectList.class).putExtra("TYPE", "RFI")).setup();
        final BeneficiarySelectList screen = list.get();
        // One beneficiary, then the row without text.
        assertEquals("MOTHER, , ", rows(screen, R.id.lblbenefName));
        ((FloatingActionsMenu) screen.findViewById(R.id.addtionmenu)).expand();
        assertEquals(BeneficiaryAdd.class.getName(), awaitNext(screen).getComponent().getClassName());
        // the add screen has added one at the bank
        JSONObject added = new JSONObject();
        added.put("CUST_ID", "100200300");
        added.put("BENEFICIARY_ID", "BROTHER@@@6");
        added.put("BENMASTDTL_TRANSFER_TYPE", "12");
        added.put("BENEFICIARY_NAME", "AMIT SHARMA");
        // The row goes straight into the server's store, so only a fresh fetch by the picker can
        // show it.
        server.list("beneficiaries").add(added);
        // Pausing and resuming brings the picker back to the front, as when the add screen closes.
        list.pause().resume();
        // The refetch answers asynchronously, so the rows are polled until BROTHER appears after
        // MOTHER.
        await(() -> "MOTHER, BROTHER, , ".equals(rows(screen, R.id.lblbenefName)));
    }
}
