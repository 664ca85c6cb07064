/*
 * Drives the tile home screen through one session. It stores a login made with MPIN, waits until
 * the alert count shows and no request is running, and checks the greeting. It then opens the
 * first tile and logs out through the confirmation dialog. Each step waits on the one before,
 * because the screen's requests finish off the test thread.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.common.BaseActivity;
import com.ixrelor.mconnectnz.common.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The home screen on the tile page, HomeMenuFragment in BobHomeMenuPage: accounts, alerts, a tile, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class BobHomeMenuPageTest extends ServerTest {

    @Test
    public void theTilePageLoadsTheAccountsOpensATileAndLogsOut() throws Exception {
        AppConfig.setLoginData(login(MPIN));
        // Cleared so that no accounts left by an earlier test are already stored when the screen
        // starts.
        AppConfig.setOperativeAccounts(null);
        BobHomeMenuPage page = Robolectric.buildActivity(BobHomeMenuPage.class).setup().get();
        final TextView alerts = page.findViewById(R.id.alertCount);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions must hold: the count reads two alerts padded to two digits, and
                // no request is still running, so later clicks do not race a load.
                return "02".contentEquals(alerts.getText()) && !BaseActivity.requestInProgress;
            }
        });
        assertEquals("Anita Sharma", ((TextView) page.findViewById(R.id.UserName)).getText().toString());

        page.findViewById(R.id.layoutMenu1).performClick();
        awaitStarted(page, BobAccount.class);

        page.findViewById(R.id.logout).performClick();
        awaitDialog("Do you want to LOGOUT from MConnect");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dialog's click handler finishes before the next started
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = awaitNext(page);
        assertEquals(BobSplashActivity.class.getName(), start.getComponent().getClassName());
    }
}
