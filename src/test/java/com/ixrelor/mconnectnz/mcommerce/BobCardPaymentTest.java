/*
 * Pays a credit card bill from the home screen's drawer through the shared transfer steps. The
 * card is chosen in the drawer's dialog and the form is filled. An amount above the balance is
 * refused, and a smaller one is confirmed with the MPIN. The account balance and the card's due
 * amount are then read back from the test server.
 */
package com.ixrelor.mconnectnz.mcommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.ixrelor.mconnectnz.BobHomeClassic;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.fundtransfer.TransferTest;

import org.json.simple.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BobCardPaymentTest extends TransferTest {

    @Test
    public void theCardPickedInTheDrawerIsPaidFromTheAccount() throws Exception {
        BobHomeClassic home = home();
        ListView drawer = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.nav_drwr_fragment).getView();
        // The drawer row is found by the action's position in the drawer_actions array, so the
        // click follows the row if that array is reordered.
        int row = Arrays.asList(home.getResources().getStringArray(R.array.drawer_actions)).indexOf("BOB_CREDITCARD");
        drawer.performItemClick(null, row, row);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        BobCardPayment screen = awaitForm(home, BobCardPayment.class);
        assertEquals("5264710000112233", text(screen, R.id.cardNumber));
        pickAccount(screen, OWN);
        type(screen, R.id.amount, "25400.51");
        stoppedBy(screen, "Insufficient balance");

        type(screen, R.id.amount, "400");
        type(screen, R.id.remarks, "Card bill Dec");
        screen.findViewById(R.id.proceed).performClick();
        Intent confirmIntent = nextStarted(screen);
        String id = receipt(screen, confirmIntent, confirm(confirmIntent, MPIN));
        assertTrue(id.startsWith("TXN"));
        // Paying 400 leaves 25000.50, so the balance before was 25400.50. The first amount,
        // 25400.51, was one cent above it.
        assertEquals("25000.50", balance(OWN));
        assertEquals("850.00", ((JSONObject) server.list("creditCards").get(0)).get("DUE_AMT"));
    }
}
