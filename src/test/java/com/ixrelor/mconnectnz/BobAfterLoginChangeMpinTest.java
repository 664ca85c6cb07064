/*
 * Exercises the change-mPIN screen against the test server: each test logs in, builds the screen
 * and fills the three fields through type(). Filling the confirm field to four digits submits the
 * form by itself. The mismatch and same-value checks therefore need no button press, while the
 * blank and short current-mPIN checks do need one.
 */
package com.ixrelor.mconnectnz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.common.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BobAfterLoginChangeMpinTest extends ServerTest {

    private BobAfterLoginChangeMpin screen;

    /**
     * Fills the fields in the order current, new, confirm; confirm goes last because it is the
     * field that triggers submission.
     */
    private void type(String current, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.oldMpin)).setText(current);
        ((EditText) screen.findViewById(R.id.changeMpin)).setText(next);
        ((EditText) screen.findViewById(R.id.confirmMpin)).setText(confirm);
    }

    private String field(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void changesTheMpinAtTheServer() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobAfterLoginChangeMpin.class).setup().get();
        // the confirm field reaching four digits submits the form
        type(MPIN, "2468", "2468");
        awaitDialog("mPin changed Successfully.");
        // A successful change clears the form, the current-mPIN field included.
        assertEquals("", field(R.id.oldMpin));

        // Afterwards the new mPIN logs in and the old one is refused with INVALID_MPIN.
        assertNotNull(login("2468").get("USERDATA"));
        assertEquals("INVALID_MPIN", login(MPIN).get("ERROR_CODE"));
    }

    @Test
    public void aWrongCurrentMpinShowsTheServersError() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobAfterLoginChangeMpin.class).setup().get();
        type("9999", "2468", "2468");
        awaitDialog("Invalid mPIN. Please try again.");
        // A refused change clears the confirm field and leaves the stored mPIN as it was.
        assertEquals("", field(R.id.confirmMpin));
        assertNotNull(login(MPIN).get("USERDATA"));
    }

    @Test
    public void checksTheFieldsBeforeSending() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobAfterLoginChangeMpin.class).setup().get();
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Current mPIN cannot be blank.");
        // A two-digit current mPIN is rejected before anything is sent.
        type("13", "", "");
        screen.findViewById(R.id.proceed).performClick();
        awaitDialog("Invalid Current mPIN.");
        type(MPIN, "2468", "2460");
        awaitDialog("Invalid Confirm mPIN.");
        type(MPIN, MPIN, MPIN);
        awaitDialog("Current MPin & New MPin cannot be same");
        // Entering the current mPIN again as the new one clears the new-mPIN field.
        assertEquals("", field(R.id.changeMpin));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsEndsAtTheStart() throws Exception {
        login(MPIN);
        screen = Robolectric.buildActivity(BobAfterLoginChangeMpin.class).setup().get();
        // A cookie the server does not know makes the submission come back as an expired session.
        AppConfig.sessionCookie = "ended";
        type(MPIN, "2468", "2468");
        awaitDialog("Session Expired! Please LOGIN again");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the OK click run, after which the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
