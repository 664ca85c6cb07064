/*
 * Drives the debit card green PIN flow under Robolectric against CardTest's test server. The card
 * list's select button asks for a passcode, and the right passcode starts BobSetPinActivity; the
 * chosen PIN is sent only after the mPIN. The shared screen field ties the helpers together, since
 * choosePin hands the PIN screen's result back to it, so a test must build the list screen before
 * calling that helper. The assertions read the server's card records through card() to check what
 * was stored and what was not.
 */
package com.ixrelor.mconnectnz.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.CardTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BobGreenpinTest extends CardTest {

    private BobGreenpin screen;

    /** Waits for the passcode dialog, then types the passcode the server "sent", or another. */
    private void enterPasscode(String card, boolean right) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.otp) != null);
        // The right passcode is the one the server stored on the card record, so the test needs no
        // fixed value.
        String passcode = (String) card(card).get("PASSCODE");
        if (!right) {
            // Switching between two values keeps the wrong passcode always unlike the right one: a
            // stored 0000 becomes 1111, and any other passcode becomes 0000.
            passcode = passcode.equals("0000") ? "1111" : "0000";
        }
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.otp)).setText(passcode);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void choosePin(Intent request, String pin, String confirm) {
        BobSetPinActivity setPin = Robolectric.buildActivity(BobSetPinActivity.class, request).setup().get();
        ((EditText) setPin.findViewById(R.id.pin)).setText(pin);
        ((EditText) setPin.findViewById(R.id.confirmPin)).setText(confirm);
        setPin.findViewById(R.id.proceed).performClick();
        // A mismatched PIN leaves the PIN screen open with its dialog, so no result is delivered,
        // and the next call builds a fresh PIN screen from the same request.
        if (setPin.isFinishing()) {
            shadowOf(screen).receiveResult(request, shadowOf(setPin).getResultCode(), shadowOf(setPin).getResultIntent());
        }
    }

    @Test
    public void setsTheCardPinWithThePasscodeAndTheMpin() throws Exception {
        loginWithCards();
        screen = Robolectric.buildActivity(BobGreenpin.class).setup().get();
        clickInRow(screen, 0, R.id.select);
        enterPasscode(VISA, true);
        Intent request = awaitStarted(screen);
        assertEquals(BobSetPinActivity.class.getName(), request.getComponent().getClassName());
        choosePin(request, "4826", "4826");
        enterMpin(MPIN, false);
        awaitDialog("Your debit card PIN has been set.");
        assertNotNull(card(VISA).get("PIN"));
        pressOk();
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void aWrongPasscodeOrPinStopsTheFlow() throws Exception {
        loginWithCards();
        screen = Robolectric.buildActivity(BobGreenpin.class).setup().get();
        clickInRow(screen, 1, R.id.select);
        enterPasscode(RUPAY, false);
        awaitDialog("Invalid passcode. Please try again.");

        clickInRow(screen, 1, R.id.select);
        enterPasscode(RUPAY, true);
        Intent request = awaitStarted(screen);
        choosePin(request, "4826", "4862");
        awaitDialog("New PIN and Confirm PIN do not match");
        choosePin(request, "4826", "4826");
        enterMpin("9999", false);
        awaitDialog("Invalid mPIN. Please try again.");
        assertNull(card(RUPAY).get("PIN"));
    }
}
