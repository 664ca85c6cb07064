/*
 * Checks which activity each fund transfer and IMPS menu row starts, and the MMID management list.
 * opens clicks a view and returns the started intent without running it, so ManageMMID is built
 * from that intent by hand. tap clicks an icon on a row made straight from the adapter and waits
 * until the screen swaps in a new adapter, which shows the server reply was handled. mmidAtServer
 * then reads the server's MMID list to confirm the change.
 */
package com.ixrelor.mconnectnz.fundtransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.beneficiary.BeneficiaryList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PaymentsMenuTest extends TransferTest {

    /** The screen a tap on the view opens. */
    static Intent opens(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // Only the intent is returned; the activity it names is not created.
        return nextStarted(screen);
    }

    @Test
    public void eachFundTransferRowOpensItsScreen() throws Exception {
        start();
        BobFundTransfer menu = Robolectric.buildActivity(BobFundTransfer.class).setup().get();
        assertEquals(BobOwnAccnt.class.getName(), opens(menu, R.id.withinBankLayout1).getComponent().getClassName());
        assertEquals(BobWithinBank.class.getName(), opens(menu, R.id.withinBankLayout2).getComponent().getClassName());
        assertEquals(BobIMPSTransfer.class.getName(), opens(menu, R.id.otherBankLayout1).getComponent().getClassName());
        assertEquals(BobNeftTrf.class.getName(), opens(menu, R.id.otherBankLayout2).getComponent().getClassName());
        assertEquals(BobRapidFunds.class.getName(), opens(menu, R.id.withinBankLayout3).getComponent().getClassName());
        // By this point AppConfig holds purpose code data whose PURPOSECODELISTDTL list has three
        // entries.
        assertEquals(3, ((JSONArray) ((JSONObject) AppConfig.getPurposeCodeData()).get("PURPOSECODELISTDTL")).size());
        assertEquals(BeneficiaryList.class.getName(), opens(menu, R.id.benefManagement).getComponent().getClassName());
    }

    private static String mmidRow(ListView list, int position) {
        // A null convert view makes getView build a fresh row, so the text reflects the current
        // adapter data.
        return text(list.getAdapter().getView(position, null, list), R.id.mmid);
    }

    private static void tap(final ListView list, int position, int icon) throws Exception {
        // The wait compares references, so it ends only once the screen sets a new adapter after
        // the change.
        final ListAdapter before = list.getAdapter();
        list.getAdapter().getView(position, null, list).findViewById(icon).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != before;
            }
        });
    }

    private String mmidAtServer(String account) {
        for (Object o : server.list("mmids")) {
            if (account.equals(((JSONObject) o).get("AC_NO"))) {
                return (String) ((JSONObject) o).get("MMID");
            }
        }
        // Null means the server has no MMID for the account, which is how a delete is confirmed.
        return null;
    }

    @Test
    public void impsMenuRowsAndManageMmid() throws Exception {
        start();
        BobIMPSTransfer menu = Robolectric.buildActivity(BobIMPSTransfer.class).setup().get();
        assertEquals(BobImpsP2A.class.getName(), opens(menu, R.id.otherBankLayout1).getComponent().getClassName());
        assertEquals(BobImpsP2P.class.getName(), opens(menu, R.id.otherBankLayout2).getComponent().getClassName());
        // Row 3 is hidden on this menu, so it is not clicked.
        assertEquals(View.GONE, menu.findViewById(R.id.otherBankLayout3).getVisibility());
        assertEquals(BobImpsP2U.class.getName(), opens(menu, R.id.otherBankLayout4).getComponent().getClassName());

        ManageMMID screen = Robolectric.buildActivity(ManageMMID.class, opens(menu, R.id.manageMMID)).setup().get();
        final ListView list = screen.findViewById(R.id.mmidList);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Three accounts: row 0 is OWN with an MMID, and row 1 has none yet.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("MMID :9229101", mmidRow(list, 0));
        assertEquals("MMID : Not Generated", mmidRow(list, 1));

        tap(list, 1, R.id.generate);
        String mmid = mmidAtServer("110020000102");
        // The generated MMID keeps the 9229 prefix of the existing one, followed by three digits.
        assertTrue(mmid.matches("9229\\d{3}"));
        assertEquals("MMID :" + mmid, mmidRow(list, 1));

        // Deleting on row 0 removes OWN's MMID at the server, and the row returns to Not
        // Generated.
        tap(list, 0, R.id.delete);
        assertNull(mmidAtServer(OWN));
        assertEquals("MMID : Not Generated", mmidRow(list, 0));
    }
}
