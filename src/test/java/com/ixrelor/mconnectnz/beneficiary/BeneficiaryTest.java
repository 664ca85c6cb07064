/*
 * Base for the beneficiary tests. JUnit runs ServerTest's startServer before logIn, so each test
 * starts logged in with getAllBeneficiary cached in AppConfig. row and rows read a screen's
 * ListView through its adapter, enterMpin and pressOk drive the dialogs, and listed asks the
 * server what it now holds.
 */
package com.ixrelor.mconnectnz.beneficiary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.R;
import com.ixrelor.mconnectnz.common.ServerTest;

import org.json.simple.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Logs in with the beneficiaries cached as the fund-transfer menu caches them, and drives the
 * list rows and the MPIN dialog of the beneficiary screens.
 */
public abstract class BeneficiaryTest extends ServerTest {

    @Before
    public void logIn() throws Exception {
        login(MPIN);
        AppConfig.setBeneficiaryList(send("getAllBeneficiary"));
    }

    /** The view of the row at the position in the screen's list. */
    public static View row(Activity screen, int position) {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // A fresh view from the adapter with no view to recycle, so clicks on it reach whatever
        // listeners the adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the list's rows, a row's views joined by "|" and the rows by ", ". */
    public static String rows(Activity screen, int... ids) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < ((ListView) screen.findViewById(android.R.id.list)).getAdapter().getCount(); i++) {
            View row = row(screen, i);
            for (int id : ids) {
                View text = row.findViewById(id);
                // A missing view adds an empty text, and the last id ends the row: for ids A and B
                // over two rows this gives "a1|b1, a2|b2, ".
                rows.append(text == null ? "" : ((TextView) text).getText()).append(id == ids[ids.length - 1] ? ", " : "|");
            }
        }
        return rows.toString();
    }

    /**
     * This only types; the tests then wait for the result dialog directly, so typing the MPIN is
     * what sends it on these screens.
     */
    public static void enterMpin(String mpin) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.mpin)).setText(mpin);
    }

    public static void pressOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the result and waits for the list to close; it reopens with the list fetched again. */
    public static void pressOkAndAwaitReload(final Activity screen) throws Exception {
        pressOk();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    /** The values of the key in the rows of the list that the server now sends for the method. */
    public static String listed(String method, String list, String key) throws Exception {
        StringBuilder values = new StringBuilder();
        for (Object row : (List) send(method).get(list)) {
            // No space goes before the first value, and a single space goes between values.
            values.append(values.length() == 0 ? "" : " ").append(((JSONObject) row).get(key));
        }
        return values.toString();
    }
}
